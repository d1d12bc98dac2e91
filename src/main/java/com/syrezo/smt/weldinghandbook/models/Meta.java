/*
 * Gson-mapped, Serializable holder of one language string. toString prints the language and then a
 * label.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Meta implements Serializable {
    @SerializedName("language")
    public String language;

    @Override
    public String toString() {
        return language + ": language";
    }
}
