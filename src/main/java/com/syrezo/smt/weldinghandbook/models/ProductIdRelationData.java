/*
 * Gson-mapped, Serializable entry holding a type string and a ReltnDocLink. toString prints only
 * the type.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductIdRelationData implements Serializable {
    @SerializedName("type")
    public String type;
    @SerializedName("reltnDocLink")
    public ReltnDocLink reltnDocLink;

    @Override
    public String toString() {
        return type + ": type";
    }
}
