/*
 * Gson-mapped RelationLinks and ProdRelationData list under the keys relArtLinks and relArtData.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelationArticles {
    @SerializedName("relArtLinks")
    public RelationLinks relArtLinks;
    @SerializedName("relArtData")
    public ArrayList<ProdRelationData> relArtData;
}
