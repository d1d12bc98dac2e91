/*
 * Loads the country list from a bundled JSON asset into one static list and sorts it by country
 * name whenever a view model is created. parseCountries empties the list and then reads each array
 * element as a string, which Gson turns into an ApiCountry. On a JSON error the stack trace is
 * printed, and the list keeps the entries read before the failure.
 */
package com.syrezo.smt.weldinghandbook.models;

import android.arch.lifecycle.ViewModel;

import com.syrezo.smt.weldinghandbook.utils.ApplicationState;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CountryListViewModel extends ViewModel {

    /**
     * Countries read from the api-countries.json asset.
     */
    public static final List<ApiCountry> ITEMS = new ArrayList<>();

    /**
     * Sort countries by Country name property
     */
    public CountryListViewModel() {
        parseCountries();
        // String.compareTo makes the order case-sensitive, and a null country name would throw.
        Collections.sort(ITEMS, new Comparator<ApiCountry>() {
            @Override
            public int compare(ApiCountry apiCountry, ApiCountry apiCountry1) {
                return apiCountry.country.compareTo(apiCountry1.country);
            }
        });
    }

    /**
     * Returns the shared static list itself, so every instance and caller see the same entries.
     */
    public List<ApiCountry> getCountries() {
        return ITEMS;
    }

    /**
     * Read countries from api-countries.json file
     */
    private void parseCountries() {
        ITEMS.clear();
        try {
            String json = UtilClass.getInstance().loadJSONFromAsset(ApplicationState.getAppContext(), "api-countries.json");
            JSONArray countries = new JSONArray(json);
            for (int i = 0; i < countries.length(); i++) {
                ApiCountry apiCountry = ApiCountry.jsonDeserialize(countries.getString(i));
                ITEMS.add(apiCountry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
