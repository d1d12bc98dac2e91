/*
 * Gson model for one data item: its id and type, plus meta, attributes, relationships and links
 * objects read from the JSON keys in the annotations.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("dataMeta")
    public Meta dataMeta;

    @SerializedName("dataAttributes")
    public Attributes dataAttributes;

    @SerializedName("dataRelationships")
    public Relationships dataRelationships;

    @SerializedName("dataLinks")
    public Links dataLinks;

    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public String id;

    public String toString() {
        return id+ ": id" + type + ": type";
    }

}
