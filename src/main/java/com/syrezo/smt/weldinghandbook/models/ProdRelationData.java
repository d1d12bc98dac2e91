/*
 * Gson-mapped record with id, type, Attributes, Meta, Links and a ReltnDocData list. It does not
 * implement Serializable. toString prints id and type.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProdRelationData {

    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("dataAttributes")
    public Attributes dataAttributes;
    @SerializedName("dataMeta")
    public Meta dataMeta;
    @SerializedName("dataLinks")
    public Links dataLinks;
    @SerializedName("dataReltnDoc")
    public ArrayList<ReltnDocData> dataReltnDoc;

    @Override
    public String toString() {
        return id + ": id" + type + ": type";
    }
}
