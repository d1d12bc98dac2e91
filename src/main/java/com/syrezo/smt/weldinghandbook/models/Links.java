/*
 * Gson-mapped, Serializable pair of link strings, self and external. toString prints only self.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Links implements Serializable {
    @SerializedName("self")
    public String self;
    @SerializedName("external")
    public String external;

    @Override
    public String toString() {
        return "self: " + self;
    }
}
