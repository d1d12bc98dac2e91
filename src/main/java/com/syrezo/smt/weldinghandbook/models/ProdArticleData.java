/*
 * Gson-mapped, Serializable record linking an id and type to an attribute block, Links and Meta.
 * toString prints only id and type.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProdArticleData implements Serializable{

    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("dataProdArticleAttributes")
    public ProdArticleAttributes dataProdArticleAttributes;
    @SerializedName("dataLinks")
    public Links dataLinks;
    @SerializedName("dataMeta")
    public Meta dataMeta;

    @Override
    public String toString() {
        return id + ": id" + type + ": type";
    }
}
