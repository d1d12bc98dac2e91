/*
 * Turns the JSON text of one article response into plain model objects held in public fields. The
 * top-level links.self goes to mLinks, and the data object fills pArticleIdRData with its id,
 * type, nested links, meta language and attributes, including a list of image entries. Callers run
 * doParse and then read the fields. Nothing is reset at the start, so a section absent from the
 * JSON leaves a field holding whatever an earlier call put there, or null on a fresh instance.
 */
package com.syrezo.smt.weldinghandbook.parsers;

import com.syrezo.smt.weldinghandbook.models.ImageUrl;
import com.syrezo.smt.weldinghandbook.models.Links;
import com.syrezo.smt.weldinghandbook.models.Meta;
import com.syrezo.smt.weldinghandbook.models.ProdArticleAttributes;
import com.syrezo.smt.weldinghandbook.models.ProdArticleData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseArticleId {

    /**
     * Set only when the response has a top-level links object.
     */
    public Links mLinks;
    public Meta mMeta;
    /**
     * Replaced by a new object on each parse whose JSON carries a data object.
     */
    public ProdArticleData pArticleIdRData;

    /**
     * Null input returns at once, and an empty or whitespace-only string is skipped by the trim
     * test; both leave every field unchanged.
     */
    public void doParse(String json) {

        if (null == json) {
            return;
        }
        if (json.trim().length() > 0) {

            try {
                // This constructor is the only call here that can throw JSONException, because
                // every later lookup uses the opt methods, which return a default instead of
                // throwing. Malformed text therefore leaves all fields untouched.
                JSONObject jsObj = new JSONObject(json);

                JSONObject linksJsonObj = jsObj.optJSONObject("links");
                if (null != linksJsonObj) {

                    // Created as soon as the links object exists, so a non-null mLinks does not
                    // mean self was set.
                    mLinks = new Links();
                    // optString gives an empty string for a missing key, and the length test then
                    // keeps the field at its default, so absent and empty values look the same to
                    // callers. The same pattern repeats for every string below.
                    String selfLink = linksJsonObj.optString("self");
                    if (null != selfLink && selfLink.length() > 0) {
                        mLinks.self = selfLink;
                    }
                }

                JSONObject dataJsonObj = jsObj.optJSONObject("data");
                if (null != dataJsonObj) {
                    pArticleIdRData = new ProdArticleData();

                    // Non-string values are turned into text, so an id given as the number 42 is
                    // stored as "42".
                    String dataId = dataJsonObj.optString("id");
                    if (null != dataId && dataId.length() > 0) {
                        pArticleIdRData.id = dataId;
                    }

                    String dataType = dataJsonObj.optString("type");
                    if (null != dataType && dataType.length() > 0) {
                        pArticleIdRData.type = dataType;
                    }

                    // The nested links carry both self and external, unlike the top-level links,
                    // which only read self.
                    JSONObject dataLinksobj = dataJsonObj.optJSONObject("links");
                    if (null != dataLinksobj) {
                        pArticleIdRData.dataLinks = new Links();

                        String dSelfLink = dataLinksobj.optString("self");
                        if (null != dSelfLink && dSelfLink.length() > 0) {
                            pArticleIdRData.dataLinks.self = dSelfLink;
                        }

                        String dExtLink = dataLinksobj.optString("external");
                        if (null != dExtLink && dExtLink.length() > 0) {
                            pArticleIdRData.dataLinks.external = dExtLink;
                        }
                    }


                    // Only language is read from meta; other keys are ignored.
                    JSONObject dataMetaObj = dataJsonObj.optJSONObject("meta");
                    if (null != dataMetaObj) {
                        pArticleIdRData.dataMeta = new Meta();

                        String lang = dataMetaObj.optString("language");
                        if (null != lang && lang.length() > 0) {
                            pArticleIdRData.dataMeta.language = lang;
                        }
                    }

                    // Every attribute is kept as a string, including isMaster and the standard
                    // numbers, so callers compare text rather than booleans or integers.
                    JSONObject dataAttrObj = dataJsonObj.optJSONObject("attributes");
                    if (null != dataAttrObj) {
                        pArticleIdRData.dataProdArticleAttributes = new ProdArticleAttributes();

                        String attrName = dataAttrObj.optString("name");
                        if (null != attrName && attrName.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.name = attrName;
                        }

                        String attrDescp = dataAttrObj.optString("description");
                        if (null != attrDescp && attrDescp.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.description = attrDescp;
                        }

                        String attrNameInNav = dataAttrObj.optString("nameInNavigation");
                        if (null != attrNameInNav && attrNameInNav.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.nameInNavigation = attrNameInNav;
                        }

                        String attrPageTitle = dataAttrObj.optString("pageTitle");
                        if (null != attrPageTitle && attrPageTitle.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.pageTitle = attrPageTitle;
                        }

                        String attrIsMaster = dataAttrObj.optString("isMaster");
                        if (null != attrIsMaster && attrIsMaster.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.isMaster = attrIsMaster;
                        }

                        String attrMainIntro = dataAttrObj.optString("mainIntro");
                        if (null != attrMainIntro && attrMainIntro.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.mainIntro = attrMainIntro;
                        }

                        String attrKeywords = dataAttrObj.optString("keywords");
                        if (null != attrKeywords && attrKeywords.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.keywords = attrKeywords;
                        }

                        String attrMainBody = dataAttrObj.optString("mainBody");
                        if (null != attrMainBody && attrMainBody.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.mainBody = attrMainBody;
                        }

                        String attrStandardsBody = dataAttrObj.optString("standardsBody");
                        if (null != attrStandardsBody && attrStandardsBody.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.standardsBody = attrStandardsBody;
                        }

                        String attrIso = dataAttrObj.optString("iso");
                        if (null != attrIso && attrIso.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.iso = attrIso;
                        }

                        String attrAws = dataAttrObj.optString("aws");
                        if (null != attrAws && attrAws.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.aws = attrAws;
                        }

                        String attrEnNumber = dataAttrObj.optString("enNumber");
                        if (null != attrEnNumber && attrEnNumber.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.enNumber = attrEnNumber;
                        }

                        String attrEnName = dataAttrObj.optString("enName");
                        if (null != attrEnName && attrEnName.length() > 0) {
                            pArticleIdRData.dataProdArticleAttributes.enName = attrEnName;
                        }

                        // The list is built only for a non-empty array, so an empty or missing
                        // imageUrl leaves the field null rather than an empty list.
                        JSONArray imageUrlArry = dataAttrObj.optJSONArray("imageUrl");
                        if (null != imageUrlArry) {
                            int len = imageUrlArry.length();
                            if (len > 0) {
                                // The list is sized to the array length, but entries that are not
                                // JSON objects are skipped, so [{"url":"a"}, 5] yields a list with
                                // one ImageUrl.
                                pArticleIdRData.dataProdArticleAttributes.imageUrl = new ArrayList<ImageUrl>(len);
                                for (int j = 0; j < len; j++) {
                                    JSONObject eachImgUrlOb = imageUrlArry.optJSONObject(j);
                                    if (null != eachImgUrlOb) {
                                        ImageUrl iUrl = new ImageUrl();

                                        // Width and height stay strings; a numeric 300 is stored
                                        // as "300".
                                        String iUrlWidth = eachImgUrlOb.optString("width");
                                        if (null != iUrlWidth && iUrlWidth.length() > 0) {
                                            iUrl.width = iUrlWidth;
                                        }

                                        String iUrlHeight = eachImgUrlOb.optString("height");
                                        if (null != iUrlHeight && iUrlHeight.length() > 0) {
                                            iUrl.height = iUrlHeight;
                                        }

                                        String iUrlUrl = eachImgUrlOb.optString("url");
                                        if (null != iUrlUrl && iUrlUrl.length() > 0) {
                                            iUrl.url = iUrlUrl;
                                        }

                                        // Each object is added even when it has none of width,
                                        // height or url, giving an ImageUrl with all three unset.
                                        pArticleIdRData.dataProdArticleAttributes.imageUrl.add(iUrl);
                                    }
                                }
                            }
                        }

                    }
                }

            } catch (JSONException jsEx) {
                // The failure is only printed and doParse returns normally, so a caller cannot
                // tell bad JSON from a response with no sections except by finding the fields null
                // or unchanged.
                jsEx.printStackTrace();
            }
        }
    }
}
