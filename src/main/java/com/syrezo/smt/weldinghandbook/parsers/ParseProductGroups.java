/*
 * Turns a product-group JSON response into the Links and Data model objects held in the public
 * fields. doParse reads the top-level LINKS object into mLinks, then walks the DATA array and
 * builds one Data per object entry with its links, meta, attributes and image list. It then
 * descends into RELATIONSHIPS to fill the article and product relation lists, and product
 * relations also carry standards and related documents. Every lookup uses the org.json opt*
 * accessors, so a missing or wrongly typed key leaves the matching model field unset instead of
 * stopping the parse. Results are read through the public fields after doParse returns; a call
 * replaces a field only when its section is present and never clears the others.
 */
package com.syrezo.smt.weldinghandbook.parsers;

import com.syrezo.smt.weldinghandbook.models.Attributes;
import com.syrezo.smt.weldinghandbook.models.Data;
import com.syrezo.smt.weldinghandbook.models.ImageUrl;
import com.syrezo.smt.weldinghandbook.models.Links;
import com.syrezo.smt.weldinghandbook.models.Meta;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.models.RelationArticles;
import com.syrezo.smt.weldinghandbook.models.RelationLinks;
import com.syrezo.smt.weldinghandbook.models.RelationProducts;
import com.syrezo.smt.weldinghandbook.models.Relationships;
import com.syrezo.smt.weldinghandbook.models.ReltnDocData;
import com.syrezo.smt.weldinghandbook.models.ReltnDocLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseProductGroups {
	/**
	 * Set only when the response has a top-level LINKS object, and only its SELF entry is copied
	 * into it.
	 */
	public Links mLinks;
	public Meta mMeta;
	/**
	 * Null until a parse meets a DATA array; after that, a fresh list holding one Data per object
	 * element, in the array's order.
	 */
	public ArrayList<Data> dataArray;
	
	/**
	 * A model object is created as soon as its JSON section is an object, before any of its
	 * strings are checked, so a section whose strings are all empty still yields an empty model
	 * object rather than null. For example, {"LINKS":{}} sets mLinks to a Links whose self keeps
	 * its default.
	 */
	public void doParse(String json) {
		JSONObject jObject;
		// trim() makes input such as "   " count as empty, so no JSONObject is built and all the
		// fields keep whatever a previous call left in them.
		if(json == null || json.trim().length() <= 0 ) {
			return;
		}

		try {
			// The opt* lookups below return null or a default instead of throwing, so a
			// JSONException can come only from this constructor, before any field has been
			// assigned.
			jObject = new JSONObject(json);

			//LINKS
			JSONObject jLinks = jObject.optJSONObject("LINKS");
			
			// optJSONObject returns null both when LINKS is absent and when it holds a non-object
			// value, so either case leaves mLinks as it was.
			if(jLinks != null) {
				mLinks = new Links();

				// optString gives an empty string for a missing key, so the length check is what
				// keeps an absent or empty SELF from replacing the default value in Links.
				String stLinksSelf = jLinks.optString("SELF");
				if(stLinksSelf != null && stLinksSelf.length() > 0) {
					mLinks.self = stLinksSelf;
				}
			}
			
			//DATA
			int i;
			// DATA must be an array; an object or a string under that key is handled the same way
			// as a missing key, and dataArray is left as it was.
			JSONArray jData = jObject.optJSONArray("DATA");
			JSONObject jDataItem;

			if(jData != null)  {
				int len = jData.length();

				// The list is sized to the JSON length, but elements that are not objects are
				// skipped below, so it can end up smaller. For example, DATA [{...}, 5, {...}]
				// gives len 3 and two Data items.
				dataArray = new ArrayList<Data>(len);

				for(i=0; i<len; i++) {
					// optJSONObject(i) yields null for a number, string or nested array, which is
					// how those elements are skipped without any error.
					jDataItem = jData.optJSONObject(i);
					if(jDataItem != null) {
						Data mDataItem = new Data();

						// A numeric ID such as 42 comes back from optString as the text "42". An
						// empty or missing ID leaves Data's own default in place.
						String stID = jDataItem.optString("ID");
						if(stID != null && stID.length() > 0) {
							mDataItem.id = stID;
						}

						String stType = jDataItem.optString("TYPE");
						if(stType != null && stType.length() > 0) {
							mDataItem.type = stType;
						}
						//LINKS
						JSONObject jDataItemLinks = jDataItem.optJSONObject("LINKS");
						// An item's own links read EXTERNAL as well as SELF, unlike the top-level
						// LINKS, which reads only SELF.
						if(jDataItemLinks != null) {
							mDataItem.dataLinks = new Links();

							String stDataItemLinkSelf = jDataItemLinks.optString("SELF");
							if(stDataItemLinkSelf != null && stDataItemLinkSelf.length() > 0) {
								mDataItem.dataLinks.self = stDataItemLinkSelf;
							}

							String stDataItemLinkExternal = jDataItemLinks.optString("EXTERNAL");
							if(stDataItemLinkExternal != null && stDataItemLinkExternal.length() > 0) {
								mDataItem.dataLinks.external = stDataItemLinkExternal;
							}
						}
						//META
						JSONObject jDataItemMeta = jDataItem.optJSONObject("META");

						if(jDataItemMeta != null) {
							mDataItem.dataMeta = new Meta();

							String stDataItemLanguage = jDataItemMeta.optString("LANGUAGE");
							if(stDataItemLanguage != null && stDataItemLanguage.length() > 0) {
								mDataItem.dataMeta.language = stDataItemLanguage;
							}
						}

						//ATTRIBUTES
						JSONObject jDataItemAttributes = jDataItem.optJSONObject("ATTRIBUTES");
						// Top-level attributes read NAME, DESCRIPTION, URL and IMAGEURL. URL is
						// stored in productUrl, a key that the attribute blocks of article and
						// product relations never read.
						if(jDataItemAttributes != null) {
							mDataItem.dataAttributes = new Attributes();

							String stDataItemName = jDataItemAttributes.optString("NAME");
							if(stDataItemName != null && stDataItemName.length() > 0) {
								mDataItem.dataAttributes.name = stDataItemName;
							}

							String stDataItemDescription = jDataItemAttributes.optString("DESCRIPTION"); 
							if(stDataItemDescription != null && stDataItemDescription.length() > 0) {
								mDataItem.dataAttributes.description = stDataItemDescription;
							}

							String stDataItemUrl = jDataItemAttributes.optString("URL"); 
							if(stDataItemUrl != null && stDataItemUrl.length() > 0) {
								mDataItem.dataAttributes.productUrl = stDataItemUrl;
							}

							//IMAGEURL
							JSONArray jDataItemAttrImageUrl = jDataItemAttributes.optJSONArray("IMAGEURL");

							// An IMAGEURL that is missing or not an array is treated the same as
							// having no images.
							if(jDataItemAttrImageUrl != null) {
								int iLen = jDataItemAttrImageUrl.length();

								if(iLen > 0) {
									// The list is created only for a non-empty array, so an empty
									// IMAGEURL array leaves imageUrl unassigned rather than set to
									// an empty list. Code that reads imageUrl has to allow for it
									// not being set.
									mDataItem.dataAttributes.imageUrl = new ArrayList<ImageUrl>(iLen);
									for(int m=0; m<iLen; m++) {
										JSONObject jDataItemAttrImageUrlItem = jDataItemAttrImageUrl.optJSONObject(m);
										if(jDataItemAttrImageUrlItem != null) {
											ImageUrl mDataItemAttrImageUrl = new ImageUrl();

											// The keys are lower-case width and height but
											// upper-case URL. Lookups are case-sensitive, so a key
											// spelled WIDTH would be ignored.
											String stDataItemAttrImageUrlWidth =  jDataItemAttrImageUrlItem.optString("width");
											if(stDataItemAttrImageUrlWidth != null && stDataItemAttrImageUrlWidth.length() > 0) {
												mDataItemAttrImageUrl.width = stDataItemAttrImageUrlWidth;         
											}

											String stDataItemAttrImageUrlHeight = jDataItemAttrImageUrlItem.optString("height");
											if(stDataItemAttrImageUrlHeight != null && stDataItemAttrImageUrlHeight.length() > 0) {
												mDataItemAttrImageUrl.height = stDataItemAttrImageUrlHeight; 
											}

											String stDataItemAttrImageUrlUrl = jDataItemAttrImageUrlItem.optString("URL"); 
											if(stDataItemAttrImageUrlUrl != null && stDataItemAttrImageUrlUrl.length() > 0) {
												mDataItemAttrImageUrl.url = stDataItemAttrImageUrlUrl; 
											}
											// Each object element is added even if all three of
											// its strings were empty. For example, [{}, "x"] gives
											// one ImageUrl with default fields and skips the
											// string.
											mDataItem.dataAttributes.imageUrl.add(mDataItemAttrImageUrl);
										}
									}
								}
							}
						}
						
						//RELATIONSHIPS
						JSONObject jDataItemRelationships = jDataItem.optJSONObject("RELATIONSHIPS");
						
						// Relationships is created as soon as the key holds an object, before
						// ARTICLES and PRODUCTS are checked, so it can end up with neither
						// relation set.
						if(jDataItemRelationships != null) {
							mDataItem.dataRelationships = new Relationships();
							
							//ARTICLES
							JSONObject jDataItemRelationshipsArticles = jDataItemRelationships.optJSONObject("ARTICLES");
							// For the article relation, LINKS reads only RELATED, and each object
							// in its DATA array becomes a ProdRelationData in relArtData.
							if(jDataItemRelationshipsArticles != null) {
								mDataItem.dataRelationships.relArticles = new RelationArticles();
								
								//LINKS
								JSONObject jDataItemRelArticlesLinks = jDataItemRelationshipsArticles.optJSONObject("LINKS");
								if(jDataItemRelArticlesLinks != null) {
									mDataItem.dataRelationships.relArticles.relArtLinks = new RelationLinks();
									
									String stDataItemRelArticlesLinksRelated = jDataItemRelArticlesLinks.optString("RELATED");
									if(stDataItemRelArticlesLinksRelated != null 
											&& stDataItemRelArticlesLinksRelated.length() > 0) {
										mDataItem.dataRelationships.relArticles.relArtLinks.related = 
												stDataItemRelArticlesLinksRelated;
									}
								}
								
								//DATA
								JSONArray jDataItemRelArticlesData = jDataItemRelationshipsArticles.optJSONArray("DATA");
								if(jDataItemRelArticlesData != null) {
									int iRelArticlesDataLen = jDataItemRelArticlesData.length();
									
									if(iRelArticlesDataLen > 0) {
										// relArtData is created only for a non-empty array, and
										// the add at the end of each pass depends on it being
										// non-null inside this block.
										mDataItem.dataRelationships.relArticles.relArtData = 
												new ArrayList<ProdRelationData>(iRelArticlesDataLen);
										
										for(int p=0; p<iRelArticlesDataLen; p++) {
											JSONObject jDataItemRelArticlesDataItem = jDataItemRelArticlesData.optJSONObject(p);
											if(jDataItemRelArticlesDataItem != null) {
												// Article entries read ID, TYPE, ATTRIBUTES (NAME,
												// DESCRIPTION, IMAGEURL), LINKS and META. They read
												// no STANDARDS or RELATIONSHIPS; only product
												// entries do.
												ProdRelationData prodRelationData = new ProdRelationData();
												
												String stDataItemArticlesId = jDataItemRelArticlesDataItem.optString("ID");
												if(stDataItemArticlesId != null && stDataItemArticlesId.length() > 0) {
													prodRelationData.id = stDataItemArticlesId;
												}
												
												String stDataItemArticlesType = jDataItemRelArticlesDataItem.optString("TYPE");
												if(stDataItemArticlesType != null && stDataItemArticlesType.length() > 0) {
													prodRelationData.type = stDataItemArticlesType;
												}
												
												//ATTRIBUTES
												JSONObject jDataItemRelArticlesDataItemAttribute = 
														jDataItemRelArticlesDataItem.optJSONObject("ATTRIBUTES");
												
												// Attributes is created whenever ATTRIBUTES is an
												// object, even if NAME and DESCRIPTION are both
												// empty or missing.
												if(jDataItemRelArticlesDataItemAttribute != null) {
													prodRelationData.dataAttributes = new Attributes();
													
													String stDataItemRelArticlesDataItemAttributeName = 
															jDataItemRelArticlesDataItemAttribute.optString("NAME");
													
													if(stDataItemRelArticlesDataItemAttributeName != null
															&& stDataItemRelArticlesDataItemAttributeName.length() > 0) {
														prodRelationData.dataAttributes.name = stDataItemRelArticlesDataItemAttributeName;
														
													}
												
													String stDataItemRelArticlesDataItemAttributeDescription =
															jDataItemRelArticlesDataItemAttribute.optString("DESCRIPTION");
													
													if(stDataItemRelArticlesDataItemAttributeDescription != null
															&& stDataItemRelArticlesDataItemAttributeDescription.length() > 0) {
														prodRelationData.dataAttributes.description = 
																stDataItemRelArticlesDataItemAttributeDescription;
													}
													
													//IMAGEURL
													JSONArray jDataItemRelArticlesAttrImageUrl = 
															jDataItemRelArticlesDataItemAttribute.optJSONArray("IMAGEURL");
													
													// The same image rules as for top-level items apply:
													// a list only for a non-empty array, and one
													// ImageUrl per object element.
													if(jDataItemRelArticlesAttrImageUrl != null) {
														int iDataItemRelArticlesAttrImageUrl = 
																jDataItemRelArticlesAttrImageUrl.length();
														
														if(iDataItemRelArticlesAttrImageUrl > 0) {
															prodRelationData.dataAttributes.imageUrl = 
																	new ArrayList<ImageUrl>(iDataItemRelArticlesAttrImageUrl);
															
															for(int i1=0; i1<iDataItemRelArticlesAttrImageUrl; i1++) {
																JSONObject jDataItemRelArticlesAttrImageUrlItem =
																		jDataItemRelArticlesAttrImageUrl.optJSONObject(i1);
																
																if(jDataItemRelArticlesAttrImageUrlItem != null) {
																	ImageUrl imageUrl = new ImageUrl();
																	
																	String stDataItemRelArticlesDataItemAttributeImageUrlWidth = 
																			jDataItemRelArticlesAttrImageUrlItem.optString("width");
																	
																	if(stDataItemRelArticlesDataItemAttributeImageUrlWidth != null
																			&& stDataItemRelArticlesDataItemAttributeImageUrlWidth.length() > 0) {
																		imageUrl.width = 
																				stDataItemRelArticlesDataItemAttributeImageUrlWidth;
																	}
																	String stDataItemRelArticlesDataItemAttributeImageUrlHeight = 
																			jDataItemRelArticlesAttrImageUrlItem.optString("height");
																	
																	if(stDataItemRelArticlesDataItemAttributeImageUrlHeight != null
																			&& stDataItemRelArticlesDataItemAttributeImageUrlHeight.length() > 0) {
																		imageUrl.height = 
																				stDataItemRelArticlesDataItemAttributeImageUrlHeight;
																	}
																	String stDataItemRelArticlesDataItemAttributeImageUrlURL = 
																			jDataItemRelArticlesAttrImageUrlItem.optString("URL");
																	
																	if(stDataItemRelArticlesDataItemAttributeImageUrlURL != null
																			&& stDataItemRelArticlesDataItemAttributeImageUrlURL.length() > 0) {
																		imageUrl.url = 
																				stDataItemRelArticlesDataItemAttributeImageUrlURL;
																	}
																	
																	prodRelationData.dataAttributes.imageUrl.add(imageUrl);
																}
															}
														}
														
													}
												}
												//LINKS
												JSONObject jDataItemRelArticlesLinkItem = 
														jDataItemRelArticlesDataItem.optJSONObject("LINKS");
												
												// LINKS and META each fill a separate field of
												// prodRelationData, so the order in which they are
												// read after ATTRIBUTES has no effect on the result.
												if(jDataItemRelArticlesLinkItem != null) {
													prodRelationData.dataLinks = new Links();
													String stDataItemRelArticlesLinkItemSelf = 
															jDataItemRelArticlesLinkItem.optString("SELF");
													
													if(stDataItemRelArticlesLinkItemSelf != null &&
															stDataItemRelArticlesLinkItemSelf.length() > 0) {
														prodRelationData.dataLinks.self = 
																stDataItemRelArticlesLinkItemSelf;
													}
													
													String stDataItemRelArticlesLinkItemExternal = 
															jDataItemRelArticlesLinkItem.optString("EXTERNAL");
													
													if(stDataItemRelArticlesLinkItemExternal != null &&
															stDataItemRelArticlesLinkItemExternal.length() > 0) {
														prodRelationData.dataLinks.external = 
																stDataItemRelArticlesLinkItemExternal;
													}
												}
												
												//META
												JSONObject jDataItemRelArticlesMetaItem = 
														jDataItemRelArticlesDataItem.optJSONObject("META");
												
												if(jDataItemRelArticlesMetaItem != null) {
													prodRelationData.dataMeta = new Meta();
													String stDataItemRelArticlesMetaItemLanguage = 
															jDataItemRelArticlesMetaItem.optString("LANGUAGE");
													
													if(stDataItemRelArticlesMetaItemLanguage != null &&
															stDataItemRelArticlesMetaItemLanguage.length() > 0) {
														prodRelationData.dataMeta.language = 
																stDataItemRelArticlesMetaItemLanguage;
													}
												}
												
												// The entry is added only after all of its parts are
												// set, so relArtData keeps the JSON order of the
												// object elements.
												mDataItem.dataRelationships.relArticles.relArtData.add(prodRelationData);
											}
										}
									}
								}
								
							}
							
							//PRODUCTS
							JSONObject jDataItemRelationshipsProducts =
									jDataItemRelationships.optJSONObject("PRODUCTS");
							
							// The product relation has the same layout as the article one, with
							// RELATED in relProdLinks and entries in relProdData. Each entry can
							// also carry standards and related documents.
							if(jDataItemRelationshipsProducts != null) {
								mDataItem.dataRelationships.relProducts = new RelationProducts();
								
								//LINKS
								JSONObject jDataItemRelProdLinks = 
										jDataItemRelationshipsProducts.optJSONObject("LINKS");
								
								if(jDataItemRelProdLinks != null) {
									mDataItem.dataRelationships.relProducts.relProdLinks = 
											new RelationLinks();
									String stDataItemRelProdLinksRelated =
											jDataItemRelProdLinks.optString("RELATED");
									
									if(stDataItemRelProdLinksRelated != null &&
											stDataItemRelProdLinksRelated.length() > 0) {
										mDataItem.dataRelationships.relProducts.relProdLinks.related = 
												stDataItemRelProdLinksRelated;
									}
								}
								//DATA
								JSONArray jDataItemRelProdData = jDataItemRelationshipsProducts.optJSONArray("DATA");

								if(jDataItemRelProdData != null) {
									int iDataItemRelProdData = jDataItemRelProdData.length();
									
									if(iDataItemRelProdData > 0) {
										mDataItem.dataRelationships.relProducts.relProdData = 
												new ArrayList<ProdRelationData>(iDataItemRelProdData);
										
										for(int u=0; u<iDataItemRelProdData; u++) {
											JSONObject jDataItemRelProdDataItem = 
													jDataItemRelProdData.optJSONObject(u);
											
											if(jDataItemRelProdDataItem != null) {
												// ID and TYPE follow the same rule as in article
												// entries: only a non-empty value is assigned.
												ProdRelationData prodRelationData = new ProdRelationData();
												
												String stDataItemRelProdDataId =
														jDataItemRelProdDataItem.optString("ID");
												
												if(stDataItemRelProdDataId != null &&
														stDataItemRelProdDataId.length() > 0) {
													prodRelationData.id = stDataItemRelProdDataId;
												}
												
												String stDataItemRelProdDataType =
														jDataItemRelProdDataItem.optString("TYPE");
												
												if(stDataItemRelProdDataType != null &&
														stDataItemRelProdDataType.length() > 0) {
													prodRelationData.type = stDataItemRelProdDataType;
												}
												
												//ATTRIBUTES
												JSONObject jDataItemRelProdDataAttributes =
														jDataItemRelProdDataItem.optJSONObject("ATTRIBUTES");
												
												if(jDataItemRelProdDataAttributes != null) {
													prodRelationData.dataAttributes = new Attributes();
													
													String stDataItemRelProdDataAttributesName = 
															jDataItemRelProdDataAttributes.optString("NAME");
													
													if(stDataItemRelProdDataAttributesName != null &&
															stDataItemRelProdDataAttributesName.length() > 0) {
														prodRelationData.dataAttributes.name =
																stDataItemRelProdDataAttributesName;
													}
													
													String stDataItemRelProdDataAttributesDescription = 
															jDataItemRelProdDataAttributes.optString("DESCRIPTION");
													
													if(stDataItemRelProdDataAttributesDescription != null &&
															stDataItemRelProdDataAttributesDescription.length() > 0) {
														prodRelationData.dataAttributes.description =
																stDataItemRelProdDataAttributesDescription;
													}
													
													//IMAGEURL
													JSONArray jDataItemRelProdDataAtrributeImageUrl =
															jDataItemRelProdDataAttributes.optJSONArray("IMAGEURL");
													
													// The image list here follows the same rules as
													// elsewhere: it is created only when the array has
													// elements, and non-object elements are skipped.
													if(jDataItemRelProdDataAtrributeImageUrl != null) {
														int iDataItemRelProdDataAtrributeImageUrlLen = jDataItemRelProdDataAtrributeImageUrl.length();
														
														if(iDataItemRelProdDataAtrributeImageUrlLen > 0) {
															prodRelationData.dataAttributes.imageUrl = 
																	new ArrayList<ImageUrl>(iDataItemRelProdDataAtrributeImageUrlLen);
															
															for(int q1=0; q1<iDataItemRelProdDataAtrributeImageUrlLen; q1++) {
																JSONObject jDataItemRelProdDataAtrributeImageUrlItem = 
																		jDataItemRelProdDataAtrributeImageUrl.optJSONObject(q1);
																if(jDataItemRelProdDataAtrributeImageUrlItem != null) {
																	ImageUrl imageUrl = new ImageUrl();
																	
																	String stDataItemRelProdDataattributeImageUrlWidth =       
																			jDataItemRelProdDataAtrributeImageUrlItem.optString("width");
																	
																	if(stDataItemRelProdDataattributeImageUrlWidth != null &&
																			stDataItemRelProdDataattributeImageUrlWidth.length() > 0) {
																		imageUrl.width = 
																				stDataItemRelProdDataattributeImageUrlWidth;
																	}
																	
																	String stDataItemRelProdDataattributeImageUrlHeight =       
																			jDataItemRelProdDataAtrributeImageUrlItem.optString("height");
																	
																	if(stDataItemRelProdDataattributeImageUrlHeight != null &&
																			stDataItemRelProdDataattributeImageUrlHeight.length() > 0) {
																		imageUrl.height = 
																				stDataItemRelProdDataattributeImageUrlHeight;
																	}
																	
																	String stDataItemRelProdDataattributeImageUrlURL =       
																			jDataItemRelProdDataAtrributeImageUrlItem.optString("URL");
																	
																	if(stDataItemRelProdDataattributeImageUrlURL != null &&
																			stDataItemRelProdDataattributeImageUrlURL.length() > 0) {
																		imageUrl.url = 
																				stDataItemRelProdDataattributeImageUrlURL;
																	}
																	
																	prodRelationData.dataAttributes.imageUrl.add(imageUrl);
																}
															}
														}
													}
													
													//STANDARDS
													JSONArray jDataItemRelProdDataAttributeStandards =
															jDataItemRelProdDataAttributes.optJSONArray("STANDARDS");
													
													// Of the attribute blocks in this method, only the
													// one for product relation entries reads STANDARDS.
													if(jDataItemRelProdDataAttributeStandards != null) {
														int iDataItemRelProdDataAttributeStandardsLen = 
																jDataItemRelProdDataAttributeStandards.length();
														
														// As with images, an empty STANDARDS array leaves
														// standardsList unassigned rather than set to an
														// empty list.
														if(iDataItemRelProdDataAttributeStandardsLen > 0) {
															prodRelationData.dataAttributes.standardsList =
																	new ArrayList<String>(iDataItemRelProdDataAttributeStandardsLen);
															
															// Unlike the other strings, every element is added
															// with no emptiness check, and non-string elements
															// are turned into text. For example, ["EN 1", 7, ""]
															// yields "EN 1", "7" and an empty string, so the
															// list length always equals the array length.
															for(int r1=0; r1<iDataItemRelProdDataAttributeStandardsLen; r1++) {
																prodRelationData.dataAttributes.standardsList.add(
																		jDataItemRelProdDataAttributeStandards.optString(r1));
															}
														}
													}
												}
												//RELATIONSHIPS
												JSONObject jDataItemRelProdDataRelationShips = 
														jDataItemRelProdDataItem.optJSONObject("RELATIONSHIPS");
												
												// No model object stands for RELATIONSHIPS itself.
												// dataReltnDoc is set only when DOCUMENT holds a
												// non-empty DATA array, so a product entry without
												// documents leaves it unassigned.
												if(jDataItemRelProdDataRelationShips != null) {
													//DOCUMENT
													JSONObject jDataItemRelProdDataRelationshipsDoc =
															jDataItemRelProdDataRelationShips.optJSONObject("DOCUMENT");
													
													if(jDataItemRelProdDataRelationshipsDoc != null) {
														JSONArray jDataItemRelProdDataRelationshipsDocData =
																jDataItemRelProdDataRelationshipsDoc.optJSONArray("DATA");
														
														if(jDataItemRelProdDataRelationshipsDocData != null) {
															int iDataItemRelProdDataRelationshipsDocDataLen = 
																	jDataItemRelProdDataRelationshipsDocData.length();
															
															// The list is sized to the array length, but
															// non-object elements are skipped, so it can hold
															// fewer documents than the array has elements.
															if(iDataItemRelProdDataRelationshipsDocDataLen > 0) {
																prodRelationData.dataReltnDoc =
																		new ArrayList<ReltnDocData>(
																				iDataItemRelProdDataRelationshipsDocDataLen);
																
																for(int k=0; k<iDataItemRelProdDataRelationshipsDocDataLen; k++) {
																	JSONObject jDataItemRelProdDataRelationshipsDocDataItem =
																			jDataItemRelProdDataRelationshipsDocData.optJSONObject(k);
																	
																	// Each document reads only TYPE and LINKS.EXTERNAL;
																	// any other keys in the document object are ignored.
																	if(jDataItemRelProdDataRelationshipsDocDataItem != null) {
																		ReltnDocData reltnDocData = new ReltnDocData();
																		
																		String 	stJDataItemRelProdDataRelationshipsDocDataItemType = 
																				jDataItemRelProdDataRelationshipsDocDataItem.optString("TYPE");
																		
																		if(stJDataItemRelProdDataRelationshipsDocDataItemType != null &&
																				stJDataItemRelProdDataRelationshipsDocDataItemType.length() > 0) {
																			reltnDocData.type = stJDataItemRelProdDataRelationshipsDocDataItemType;
																		}
																		//Links
																		JSONObject jDataItemRelProdDataRelationshipsDocDataItemLinks = 
																				jDataItemRelProdDataRelationshipsDocDataItem.optJSONObject("LINKS");
																		
																		// ReltnDocLink is created whenever LINKS is an
																		// object, even when EXTERNAL is missing, in which
																		// case external keeps its default.
																		if(jDataItemRelProdDataRelationshipsDocDataItemLinks != null) {
																			reltnDocData.reltnDocLink = new ReltnDocLink();
																			
																			String stDataItemRelProdDataRelationshipsDocDataItemLinksExternal = 
																					jDataItemRelProdDataRelationshipsDocDataItemLinks.optString("EXTERNAL");
																			
																			if(stDataItemRelProdDataRelationshipsDocDataItemLinksExternal != null &&
																					stDataItemRelProdDataRelationshipsDocDataItemLinksExternal.length() > 0) {
																				reltnDocData.reltnDocLink.external = 
																						stDataItemRelProdDataRelationshipsDocDataItemLinksExternal;
																			}
																		}
																		// The document is added even if neither TYPE nor
																		// LINKS produced a value, so an element {} becomes a
																		// ReltnDocData with default fields.
																		prodRelationData.dataReltnDoc.add(reltnDocData);
																	}
																}
															}
														}
													}
												}
												//LINKS
												JSONObject jDataItemRelProdDataLinks =
														jDataItemRelProdDataItem.optJSONObject("LINKS");
												
												// Product entries read both SELF and EXTERNAL from
												// LINKS, the same as article entries and top-level
												// items.
												if(jDataItemRelProdDataLinks != null) {
													prodRelationData.dataLinks = new Links();
													
													String stDataItemRelProdDataLinksSelf = 
															jDataItemRelProdDataLinks.optString("SELF");
													
													if(stDataItemRelProdDataLinksSelf != null &&
															stDataItemRelProdDataLinksSelf.length() > 0) {
														prodRelationData.dataLinks.self = stDataItemRelProdDataLinksSelf;
													}
													String stDataItemRelProdDataLinksExternal = 
															jDataItemRelProdDataLinks.optString("EXTERNAL");
													if(stDataItemRelProdDataLinksExternal != null &&
															stDataItemRelProdDataLinksExternal.length() > 0) {
														prodRelationData.dataLinks.external =
																stDataItemRelProdDataLinksExternal;
													}
												}
												//META
												JSONObject jDataItemRelProdDataMeta = 
														jDataItemRelProdDataItem.optJSONObject("META");
												
												// Only LANGUAGE is read from META; Meta is created
												// even if LANGUAGE is missing.
												if(jDataItemRelProdDataMeta != null) {
													prodRelationData.dataMeta = new Meta();
													
													String stDataItemRelProdDataMetaLanguage =
															jDataItemRelProdDataMeta.optString("LANGUAGE");
													
													if(stDataItemRelProdDataMetaLanguage != null &&
															stDataItemRelProdDataMetaLanguage.length() > 0) {
														prodRelationData.dataMeta.language =
																stDataItemRelProdDataMetaLanguage;
													}
												}
												
												// The entry is added last, as for articles, so
												// relProdData follows the JSON order of the object
												// elements.
												mDataItem.dataRelationships.relProducts.relProdData
												.add(prodRelationData);
											}
										}
									}
								}
							}
						}
						// The Data item is added only after all of its nested relations are built.
						// dataArray cannot be null here because this code runs only inside the
						// DATA branch that created it.
						dataArray.add(mDataItem);
					}
				}
			}
		} catch (JSONException e) {
			// The exception is printed and not rethrown, so doParse returns normally. The caller
			// can tell that the parse failed only because mLinks and dataArray still hold their
			// earlier values.
			e.printStackTrace();
		}
	}

}
