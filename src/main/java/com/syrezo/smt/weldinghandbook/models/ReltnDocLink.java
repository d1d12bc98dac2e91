/*
 * Serializable, Gson-mapped holder of one external link string.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReltnDocLink implements Serializable {
    @SerializedName("external")
    public String external;
}
