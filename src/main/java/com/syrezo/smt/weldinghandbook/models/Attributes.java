/*
 * Gson model for an item's attributes, each field bound to the JSON key in its annotation: a
 * product URL, a name, a description, a list of standards and a list of image URLs.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Attributes {
    @SerializedName("standardsList")
    public ArrayList<String> standardsList;

    @SerializedName("URL")
    public String productUrl;

    @SerializedName("name")
    public String name;

    @SerializedName("imageUrl")
    public ArrayList<ImageUrl> imageUrl;

    @SerializedName("description")
    public String description;

    /**
     * Each value is printed before its label, so a name of Plate gives "Plate: name".
     */
    public String toString() {
        return name +": name" + imageUrl + ": imageUrl" + description+": description";
    }

}
