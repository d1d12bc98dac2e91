/*
 * Describes one country entry read from JSON. Gson maps the capitalised JSON keys to the fields,
 * and jsonSerialize and jsonDeserialize turn a whole instance into a JSON string and back, using a
 * new Gson on each call.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ApiCountry {

    @SerializedName("Country")
    public String country;
    @SerializedName("Region")
    public String region;
    @SerializedName("MainURL")
    public String mainUrl;
    @SerializedName("SubsiteStem")
    public String subsiteStem;
    @SerializedName("PIMLocaleID")
    public String pimLocaleId;

    public ApiCountry() {
    }

    /**
     * The arguments come in a different order from the fields: region is taken last.
     */
    public ApiCountry(String country, String mainUrl, String subsiteStem, String pimLocaleId, String region) {
        this.country = country;
        this.mainUrl = mainUrl;
        this.subsiteStem = subsiteStem;
        this.pimLocaleId = pimLocaleId;
        this.region = region;
    }

    public String jsonSerialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ApiCountry jsonDeserialize(String jsonValue) {
        Gson gson = new Gson();
        return gson.fromJson(jsonValue, ApiCountry.class);
    }
}
