/*
 * Turns a product JSON document into model objects. doParse reads the top-level "links" into
 * mLinks and the "data" object into pIdRData, walking data.links, data.meta, data.attributes
 * (scalar fields, string lists, image and chemical composition lists) and
 * data.relationships.documents. Results live in the public fields, so callers call doParse first
 * and then read them. A later call replaces each field whose JSON object it finds and leaves the
 * others as they were. A JSONException ends the parse early; it is printed and swallowed, leaving
 * whatever was assigned up to that point.
 */
package com.syrezo.smt.weldinghandbook.parsers;

import com.syrezo.smt.weldinghandbook.models.ChemicalComposition;
import com.syrezo.smt.weldinghandbook.models.ImageUrl;
import com.syrezo.smt.weldinghandbook.models.Links;
import com.syrezo.smt.weldinghandbook.models.Meta;
import com.syrezo.smt.weldinghandbook.models.ProductIdAttributes;
import com.syrezo.smt.weldinghandbook.models.ProductIdData;
import com.syrezo.smt.weldinghandbook.models.ProductIdRelationData;
import com.syrezo.smt.weldinghandbook.models.ReltnDocLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its results in public fields rather than returning them, so one instance carries the
 * output of the latest doParse that reached each object.
 */
public class ParseProductId {

    public Meta mMeta;
    /**
     * Filled from the top-level "links" object; only its self entry is read.
     */
    public Links mLinks;
    /**
     * Built from "data"; keeps its previous value, or its initial default on a new instance, when
     * the document has no "data" object.
     */
    public ProductIdData pIdRData;

    /**
     * Parses in document order, and each object is attached to its parent before its children are
     * read, so a failure part way leaves a partly filled tree. For example, a missing data.meta
     * throws after pIdRData already holds id, type and dataLinks, and attributes and relationships
     * stay unset.
     */
    public void doParse(final String jsonString) {

        // Null, empty or whitespace-only input such as "   " returns before any field is touched,
        // so the results of an earlier call survive.
        if (jsonString == null || jsonString.trim().length() <= 0) {
            return;
        }

        try {

            // Text that is not a JSON object throws JSONException here, which is caught at the
            // end, so nothing from this call is assigned.
            final JSONObject jObj = new JSONObject(jsonString);

            // getJSONObject throws instead of returning null when "links" is missing or not an
            // object, so a document without top-level links ends the parse before "data" is read.
            final JSONObject linksObj = jObj.getJSONObject("links");

            if (linksObj != null) {

                mLinks = new Links();
                // optString yields an empty string for a missing key and the text form of a
                // non-string value (a number 12 becomes "12"), so the length check is what keeps
                // self at its default when the key is absent.
                final String linkSelf = linksObj.optString("self");

                if (linkSelf != null && linkSelf.length() > 0) {
                    mLinks.self = linkSelf;
                }
            }

            // optJSONObject, unlike getJSONObject above, returns null for a missing or non-object
            // "data", which skips all product parsing without an error.
            final JSONObject pIdData = jObj.optJSONObject("data");

            if (pIdData != null) {

                // Assigned before its parts are read, so a later exception still leaves this
                // object reachable with whatever fields were set so far.
                pIdRData = new ProductIdData();

                final String pIdRDataId = pIdData.optString("id");
                if (pIdRDataId != null && pIdRDataId.length() > 0) {
                    pIdRData.id = pIdRDataId;
                }

                final String pIdRDataType = pIdData.optString("type");
                if (pIdRDataType != null && pIdRDataType.length() > 0) {
                    pIdRData.type = pIdRDataType;
                }

                // Like the top-level links, data.links, data.meta and data.attributes are read
                // with getJSONObject, so each is required. The first one missing throws and skips
                // everything after it, relationships included.
                final JSONObject pIdRDataLinks = pIdData.getJSONObject("links");
                if (pIdRDataLinks != null) {

                    pIdRData.dataLinks = new Links();
                    final String pIdRDataLinksSelf =
                            pIdRDataLinks.optString("self");
                    
                    if (pIdRDataLinksSelf != null && pIdRDataLinksSelf.length() > 0) {
                        pIdRData.dataLinks.self = pIdRDataLinksSelf;
                    }

                    final String pIdRDataLinksExternal =
                            pIdRDataLinks.optString("external");
                    if (pIdRDataLinksExternal != null && pIdRDataLinksExternal.length() > 0) {
                        pIdRData.dataLinks.external = pIdRDataLinksExternal;
                    }
                }

                final JSONObject pIdRDataMeta = pIdData.getJSONObject("meta");
                if (pIdRDataMeta != null) {

                    pIdRData.dataMeta = new Meta();
                    final String pIdRDataMetaLang =
                            pIdRDataMeta.optString("language");
                    if (pIdRDataMetaLang != null && pIdRDataMetaLang.length() > 0) {
                        pIdRData.dataMeta.language = pIdRDataMetaLang;
                    }
                }

                final JSONObject pIdDataAttr = pIdData.getJSONObject("attributes");
                if (pIdDataAttr != null) {

                    pIdRData.pIdDataAttributes =
                            new ProductIdAttributes();

                    final String pIdRAttrName = pIdDataAttr.optString("name");
                    if (pIdRAttrName != null && pIdRAttrName.length() > 0) {
                        pIdRData.pIdDataAttributes.name = pIdRAttrName;
                    }

                    final String pIdRAttrdesc =
                            pIdDataAttr.optString("description");
                    if (pIdRAttrdesc != null && pIdRAttrdesc.length() > 0) {
                        pIdRData.pIdDataAttributes.description = pIdRAttrdesc;
                    }

                    // Only entries that are JSON objects become ImageUrl instances and other
                    // entries are skipped, so the list can be shorter than the array, or empty but
                    // non-null.
                    final JSONArray pIdRAttrImgUrlArray =
                            pIdDataAttr.optJSONArray("imageUrl");
                    if (pIdRAttrImgUrlArray != null) {

                        final int imageUrlArrLen =
                                pIdRAttrImgUrlArray.length();
                        // An empty array leaves imageUrl at its default instead of creating an
                        // empty list. The same holds for standards, materials, keyProperties and
                        // chemicalComposition, but not for the document relationships below.
                        if (imageUrlArrLen > 0) {
                            pIdRData.pIdDataAttributes.imageUrl =
                                    new ArrayList<ImageUrl>(imageUrlArrLen);

                            for (int i = 0; i < imageUrlArrLen; i++) {

                                final JSONObject imageUrlObj =
                                        pIdRAttrImgUrlArray.optJSONObject(i);

                                if (imageUrlObj != null) {

                                    final ImageUrl imageUrl =
                                            new ImageUrl();

                                    // width and height are kept as strings; numeric JSON values
                                    // arrive as their text, so 640 becomes "640".
                                    final String imageUrlWidth =
                                            imageUrlObj.optString("width");
                                    if (imageUrlWidth != null && imageUrlWidth.length() > 0) {
                                        imageUrl.width = imageUrlWidth;
                                    }

                                    final String imageUrlHeight =
                                            imageUrlObj.optString("height");
                                    if (imageUrlHeight != null && imageUrlHeight.length() > 0) {
                                        imageUrl.height = imageUrlHeight;
                                    }

                                    final String imgUrl =
                                            imageUrlObj.optString("url");
                                    if (imgUrl != null && imgUrl.length() > 0) {
                                        imageUrl.url = imgUrl;
                                    }

                                    // Added even when width, height and url were all empty, so an
                                    // empty object {} still yields an ImageUrl with default
                                    // fields.
                                    pIdRData.pIdDataAttributes.
                                            imageUrl.add(imageUrl);
                                }
                            }
                        }
                    }

                    final JSONArray pIdStandardJsonArray =
                            pIdDataAttr.optJSONArray("standards");
                    if (pIdStandardJsonArray != null) {
                        final int standardArrLen =
                                pIdStandardJsonArray.length();

                        if (standardArrLen > 0) {
                            pIdRData.pIdDataAttributes.standards =
                                    new ArrayList<String>(standardArrLen);
                            
                            // Every index adds exactly one entry through optString, with no
                            // filtering, so an empty string is kept as "" and a number 5 is stored
                            // as "5". The list size always equals the array length.
                            for (int i = 0; i < standardArrLen; i++) {
                                pIdRData.pIdDataAttributes.standards.
                                        add(pIdStandardJsonArray.optString(i));
                            }
                        }
                    }

                    final JSONArray pIdMaterialsArray =
                            pIdDataAttr.optJSONArray("materials");
                    if (pIdMaterialsArray != null) {
                        
                        final int materialsArrLen =
                                pIdMaterialsArray.length();
                        
                        if (materialsArrLen > 0) {
                            pIdRData.pIdDataAttributes.materials =
                                    new ArrayList<String>(materialsArrLen);

                            // Same per-index copy as standards: one entry per array element, in
                            // array order.
                            for (int i = 0; i < materialsArrLen; i++) {

                                pIdRData.pIdDataAttributes.materials.
                                        add(pIdMaterialsArray.optString(i));
                            }
                        }
                    }

                    final JSONArray keyPropsPidArray =
                            pIdDataAttr.optJSONArray("keyProperties");

                    if (keyPropsPidArray != null) {

                        final int keyPropsPidArrLen =
                                keyPropsPidArray.length();

                        if (keyPropsPidArrLen > 0) {
                            pIdRData.pIdDataAttributes.keyProperties =
                                    new ArrayList<String>(keyPropsPidArrLen);

                            // Same per-index copy again, so keyProperties positions match the JSON
                            // array.
                            for (int i = 0; i < keyPropsPidArrLen; i++) {

                                pIdRData.pIdDataAttributes.keyProperties.
                                        add(keyPropsPidArray.optString(i));
                            }
                        }
                    }

                    // The scalar attributes from here on share one rule. A missing key or empty
                    // value leaves the field at its default, and any present value is stored as
                    // text, flags such as isMaster, isDark and isDarkBody included. A JSON true is
                    // therefore kept as "true", and callers must compare strings.
                    final String productForm =
                            pIdDataAttr.optString("productForm");
                    if (productForm != null && productForm.length() > 0) {
                        pIdRData.pIdDataAttributes.productForm = productForm;
                    }

                    final String productFormGroup =
                            pIdDataAttr.optString("productFormGroup");
                    if (productFormGroup != null && productFormGroup.length() > 0) {
                        pIdRData.pIdDataAttributes.productFormGroup = productFormGroup;
                    }

                    final String nameInNavigation =
                            pIdDataAttr.optString("nameInNavigation");
                    if (nameInNavigation != null && nameInNavigation.length() > 0) {
                        pIdRData.pIdDataAttributes.nameInNavigation = nameInNavigation;
                    }

                    final String pageTitle =
                            pIdDataAttr.optString("pageTitle");
                    if (pageTitle != null && pageTitle.length() > 0) {
                        pIdRData.pIdDataAttributes.pageTitle = pageTitle;
                    }

                    final String isMaster =
                            pIdDataAttr.optString("isMaster");
                    if (isMaster != null && isMaster.length() > 0) {
                        pIdRData.pIdDataAttributes.isMaster = isMaster;
                    }

                    final String mainIntro =
                            pIdDataAttr.optString("mainIntro");
                    if (mainIntro != null && mainIntro.length() > 0) {
                        pIdRData.pIdDataAttributes.mainIntro = mainIntro;
                    }

                    final String keywords =
                            pIdDataAttr.optString("keywords");
                    if (keywords != null && keywords.length() > 0) {
                        pIdRData.pIdDataAttributes.keywords = keywords;
                    }

                    final String excludePageFromPath =
                            pIdDataAttr.optString("excludePageFromPath");
                    if (excludePageFromPath != null && excludePageFromPath.length() > 0) {
                        pIdRData.pIdDataAttributes.
                                excludePageFromPath = excludePageFromPath;
                    }

                    final String excludePageFromSearch =
                            pIdDataAttr.optString("excludePageFromSearch");
                    if (excludePageFromSearch != null && excludePageFromSearch.length() > 0) {
                        pIdRData.pIdDataAttributes.
                                excludePageFromSearch = excludePageFromSearch;
                    }

                    final String isDark =
                            pIdDataAttr.optString("isDark");
                    if (isDark != null && isDark.length() > 0) {
                        pIdRData.pIdDataAttributes.isDark = isDark;
                    }

                    final String isDarkBody =
                            pIdDataAttr.optString("isDarkBody");
                    if (isDarkBody != null && isDarkBody.length() > 0) {
                        pIdRData.pIdDataAttributes.isDarkBody = isDarkBody;
                    }

                    // Body texts are copied verbatim; no trimming or decoding happens here.
                    final String mainBody =
                            pIdDataAttr.optString("mainBody");
                    if (mainBody != null && mainBody.length() > 0) {
                        pIdRData.pIdDataAttributes.mainBody = mainBody;
                    }

                    final String standardsBody =
                            pIdDataAttr.optString("standardsBody");
                    if (standardsBody != null && standardsBody.length() > 0) {
                        pIdRData.pIdDataAttributes.
                                standardsBody = standardsBody;
                    }

                    final String chemicalCompositionTitle =
                            pIdDataAttr.optString("chemicalCompositionTitle");
                    if (chemicalCompositionTitle != null && chemicalCompositionTitle.length() > 0) {
                        pIdRData.pIdDataAttributes.
                                chemicalCompositionTitle = chemicalCompositionTitle;
                    }

                    final String chemicalCompositionDescription =
                            pIdDataAttr.optString("chemicalCompositionDescription");
                    if (chemicalCompositionDescription != null && chemicalCompositionDescription.length() > 0) {
                        pIdRData.pIdDataAttributes.
                                chemicalCompositionDescription = chemicalCompositionDescription;
                    }

                    final String steelCode =
                            pIdDataAttr.optString("steelCode");
                    if (steelCode != null && steelCode.length() > 0) {
                        pIdRData.pIdDataAttributes.steelCode = steelCode;
                    }

                    final String astm = pIdDataAttr.optString("astm");
                    if (astm != null && astm.length() > 0) {
                        pIdRData.pIdDataAttributes.astm = astm;
                    }

                    final String uns = pIdDataAttr.optString("uns");
                    if (uns != null && uns.length() > 0) {
                        pIdRData.pIdDataAttributes.uns = uns;
                    }

                    final String iso = pIdDataAttr.optString("iso");
                    if (iso != null && iso.length() > 0) {
                        pIdRData.pIdDataAttributes.iso = iso;
                    }

                    final String aws = pIdDataAttr.optString("aws");
                    if (aws != null && aws.length() > 0) {
                        pIdRData.pIdDataAttributes.aws = aws;
                    }

                    final String enNumber = pIdDataAttr.optString("enNumber");
                    if (enNumber != null && enNumber.length() > 0) {
                        pIdRData.pIdDataAttributes.enNumber = enNumber;
                    }

                    final String enName = pIdDataAttr.optString("enName");
                    if (enName != null && enName.length() > 0) {
                        pIdRData.pIdDataAttributes.enName = enName;
                    }

                    // The JSON key chemicalComposition fills the field chemical_composition.
                    final JSONArray chemicalCompArr =
                            pIdDataAttr.optJSONArray("chemicalComposition");

                    if (chemicalCompArr != null) {
                        final int chemComArrLen =
                                chemicalCompArr.length();

                        if (chemComArrLen > 0) {

                            pIdRData.pIdDataAttributes.chemical_composition =
                                    new ArrayList<ChemicalComposition>(chemComArrLen);

                            for (int i = 0; i < chemComArrLen; i++) {

                                final JSONObject chemicalComElement =
                                        chemicalCompArr.optJSONObject(i);

                                // Non-object entries are skipped as with imageUrl. All five keys
                                // are optional: whichever are non-empty are copied and no
                                // combination is checked, so an entry with both value and
                                // valueFrom keeps both.
                                if (chemicalComElement != null) {

                                    final ChemicalComposition chemicalComposition =
                                            new ChemicalComposition();

                                    final String element =
                                            chemicalComElement.optString("element");

                                    if (element != null && element.length() > 0) {
                                        chemicalComposition.element = element;
                                    }

                                    final String operator =
                                            chemicalComElement.optString("operator");
                                    if (operator != null && operator.length() > 0) {
                                        chemicalComposition.operator =
                                                operator;
                                    }

                                    final String value =
                                            chemicalComElement.optString("value");
                                    if (value != null && value.length() > 0) {
                                        chemicalComposition.value = value;
                                    }

                                    final String valueFrom =
                                            chemicalComElement.optString("valueFrom");

                                    if (valueFrom != null && valueFrom.length() > 0) {
                                        chemicalComposition.valueFrom = valueFrom;
                                    }

                                    final String valueTo =
                                            chemicalComElement.optString("valueTo");
                                    if (valueTo != null && valueTo.length() > 0) {
                                        chemicalComposition.valueTo = valueTo;
                                    }

                                    pIdRData.pIdDataAttributes.
                                            chemical_composition.add(chemicalComposition);
                                }
                            }
                        }
                    }
                }

                // relationships is read with optJSONObject, like its nested documents object and
                // data array, so any missing level leaves pIdRltnDataList unset without an error.
                final JSONObject pIdDataRltnshps =
                        pIdData.optJSONObject("relationships");

                if (pIdDataRltnshps != null) {

                    final JSONObject reltnDocuments =
                            pIdDataRltnshps.optJSONObject("documents");

                    if (reltnDocuments != null) {

                        final JSONArray reltnDataArray =
                                reltnDocuments.optJSONArray("data");
                        if (reltnDataArray != null) {

                            final int reltnDataArrLen =
                                    reltnDataArray.length();

                            // Unlike the attribute lists, this one is created even for an empty
                            // array, so "data": [] gives an empty list while a missing array
                            // leaves the field at its default.
                            pIdRData.pIdRltnDataList =
                                    new ArrayList<ProductIdRelationData>(reltnDataArrLen);

                            for (int i = 0; i < reltnDataArrLen; i++) {

                                final JSONObject reltnDataObj =
                                        reltnDataArray.optJSONObject(i);

                                // Only object entries are kept, so the list can be shorter than
                                // the array.
                                if (reltnDataObj != null) {

                                    final ProductIdRelationData rltnData =
                                            new ProductIdRelationData();

                                    final String reltnType =
                                            reltnDataObj.optString("type");

                                    if (reltnType != null && reltnType.length() > 0) {
                                        rltnData.type = reltnType;
                                    }

                                    // reltnDocLink is created whenever "links" is an object, even
                                    // one with no non-empty external, so a caller can get a
                                    // ReltnDocLink whose external is still at its default.
                                    final JSONObject reltnDataLinks =
                                            reltnDataObj.optJSONObject("links");

                                    if (reltnDataLinks != null) {
                                        rltnData.reltnDocLink = new ReltnDocLink();

                                        final String externalLink =
                                                reltnDataLinks.optString("external");

                                        if (externalLink != null
                                                && externalLink.length() > 0) {
                                            rltnData.reltnDocLink.external = externalLink;
                                        }
                                    }

                                    // Added even when it has neither a type nor a link.
                                    pIdRData.pIdRltnDataList.add(rltnData);
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Only JSONException is caught; it is printed and the method returns normally. Callers
            // can tell a failed parse from a successful one only by inspecting which fields were
            // set.
            e.printStackTrace();
        }
    }
}
