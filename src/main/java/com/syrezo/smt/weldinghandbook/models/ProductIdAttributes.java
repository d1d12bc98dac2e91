/*
 * Gson fills each public field from the JSON key in its annotation and leaves fields for absent
 * keys null. Most values are strings, including the flags isMaster, isDark, isDarkBody,
 * excludePageFromSearch and excludePageFromPath. materials, keyProperties and standards are string
 * lists, while imageUrl and chemical_composition hold ImageUrl and ChemicalComposition objects.
 * The class is Serializable and is held by ProductIdData.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductIdAttributes implements Serializable {
    @SerializedName("aws")
    public String aws;
    @SerializedName("enName")
    public String enName;
    @SerializedName("enNumber")
    public String enNumber;
    @SerializedName("iso")
    public String iso;
    @SerializedName("name")
    public String name;
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("description")
    public String description;
    @SerializedName("imageUrl")
    public ArrayList<ImageUrl> imageUrl;
    @SerializedName("nameInNavigation")
    public String nameInNavigation;
    @SerializedName("pageTitle")
    public String pageTitle;
    @SerializedName("standardsBody")
    public String standardsBody;
    @SerializedName("materials")
    public ArrayList<String> materials;
    /**
     * Unlike the camelCase keys around it, this key has an underscore. The annotation, not the
     * field name, sets the key.
     */
    @SerializedName("chemical_composition")
    public ArrayList<ChemicalComposition> chemical_composition;
    @SerializedName("chemicalCompositionTitle")
    public String chemicalCompositionTitle;
    @SerializedName("chemicalCompositionDescription")
    public String chemicalCompositionDescription;
    @SerializedName("keyProperties")
    public ArrayList<String> keyProperties;
    @SerializedName("steelCode")
    public String steelCode;
    @SerializedName("astm")
    public String astm;
    @SerializedName("uns")
    public String uns;
    @SerializedName("excludePageFromSearch")
    public String excludePageFromSearch;
    @SerializedName("isDark")
    public String isDark;
    @SerializedName("isDarkBody")
    public String isDarkBody;
    @SerializedName("excludePageFromPath")
    public String excludePageFromPath;
    @SerializedName("standards")
    public ArrayList<String> standards;
    @SerializedName("productForm")
    public String productForm;
    @SerializedName("productFormGroup")
    public String productFormGroup;

    @SerializedName("isMaster")
    public String isMaster;

    @SerializedName("mainIntro")
    public String mainIntro;

    @SerializedName("mainBody")
    public String mainBody;

    @Override
    public String toString() {
        // Prints name, pageTitle and isMaster, each followed by its label, with no space between
        // entries.
        return name + ": name" + pageTitle + ": pageTitle" + isMaster + ": isMaster";
    }
}
