/*
 * Gson fills each field from the JSON key in its annotation and leaves fields for absent keys
 * null. Every value is a string, including isMaster, except imageUrl, which is a list of ImageUrl
 * objects. Any flag check therefore has to compare text. toString joins name, the imageUrl list
 * and description, each followed by its label, with no separators.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProdArticleAttributes implements Serializable {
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

    @SerializedName("isMaster")
    public String isMaster;

    @SerializedName("mainIntro")
    public String mainIntro;

    @SerializedName("mainBody")
    public String mainBody;


    @Override
    public String toString() {
        return name + ": name" + imageUrl + ": imageUrl" + description + ": description";
    }
}
