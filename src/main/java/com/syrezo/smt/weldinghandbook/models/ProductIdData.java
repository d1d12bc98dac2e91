/*
 * Gson-mapped, Serializable product record with id, type, attributes, links, meta and relation
 * entries. MyProduct_Data copies id, type and pIdDataAttributes.name from it.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductIdData implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("pIdDataAttributes")
    public ProductIdAttributes pIdDataAttributes;
    @SerializedName("dataLinks")
    public Links dataLinks;
    @SerializedName("dataMeta")
    public Meta dataMeta;
    @SerializedName("pIdRltnDataList")
    public ArrayList<ProductIdRelationData> pIdRltnDataList;

    @Override
    public String toString() {
        return id + ": id" + type + ": type";
    }
}
