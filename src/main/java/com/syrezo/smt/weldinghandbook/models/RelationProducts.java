/*
 * Same shape as RelationArticles, but mapped from the keys relProdLinks and relProdData.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelationProducts {
    @SerializedName("relProdLinks")
    public RelationLinks relProdLinks;
    @SerializedName("relProdData")
    public ArrayList<ProdRelationData> relProdData;
}
