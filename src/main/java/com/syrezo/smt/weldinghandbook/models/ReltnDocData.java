/*
 * Same fields as ProductIdRelationData, but it does not implement Serializable.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

public class ReltnDocData {
    @SerializedName("type")
    public String type;
    @SerializedName("reltnDocLink")
    public ReltnDocLink reltnDocLink;
}
