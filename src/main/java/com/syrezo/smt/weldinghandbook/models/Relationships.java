/*
 * Gson-mapped container of RelationProducts and RelationArticles under relProducts and
 * relArticles.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

public class Relationships {
    @SerializedName("relProducts")
    public RelationProducts relProducts;
    @SerializedName("relArticles")
    public RelationArticles relArticles;
}
