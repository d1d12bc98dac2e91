package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable through Java serialization. Width and height are kept as Strings, as the parsers
 * store them.
 */
public class ImageUrl implements Serializable {
    @SerializedName("width")
    public String width;

    @SerializedName("height")
    public String height;

    @SerializedName("url")
    public String url;

    public String toString() {
        return url + ": url " + width + ": width " + height + ": height";
    }
}
