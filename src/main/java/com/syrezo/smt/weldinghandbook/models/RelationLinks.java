/*
 * Gson-mapped single related-link string. toString appends a label.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

public class RelationLinks {
    @SerializedName("related")
    public String related;

    @Override
    public String toString() {
        return related + ": related";
    }
}
