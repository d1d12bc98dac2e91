package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable through Java serialization. All values, numeric ones included, are kept as Strings.
 */
public class ChemicalComposition implements Serializable{

    @SerializedName("element")
    public String element;

    @SerializedName("operator")
    public String operator;

    // A range entry has no value: the parser then leaves this default, which the detail screen
    // reads as a range.
    @SerializedName("value")
    public String value = "";

    @SerializedName("valueFrom")
    public String valueFrom;

    @SerializedName("valueTo")
    public String valueTo;

    public String toString() {
        return element +": element " + operator + ": operator " + value+": value";
    }
}
