/*
 * Lets the user pick a country and saves it as the preferred country. The Done button starts
 * disabled, and the list fragment's callback stores the choice and enables it. Tapping Done saves
 * the country as JSON under USER_PREFERRED_COUNTRY and moves to the home screen, where
 * HomeActivity checks the same key on start.
 */
package com.syrezo.smt.weldinghandbook.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.fragments.CountryListFragment;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class CountryActivity extends AppCompatActivity implements CountryListFragment.OnListFragmentInteractionListener {

    private ApiCountry mApiCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_selection);

        ((ImageButton)findViewById(R.id.countryDoneButton)).setEnabled(false);
    }

    @Override
    public void onListFragmentInteraction(ApiCountry country) {
        // Only this callback enables the Done button, so doneButtonTapped never runs while
        // mApiCountry is still null.
        mApiCountry = country;

        ((ImageButton)findViewById(R.id.countryDoneButton)).setEnabled(true);
    }

    public void doneButtonTapped(View view) {
        String countryJson = mApiCountry.jsonSerialize();

        // The country is stored as a JSON string because the preference holds text;
        // HomeActivity.onStart deserializes it back.
        AppPreferenceClass.getInstance(this).setPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, countryJson);

        UtilClass.getInstance().navigateToHomeScreen(this);
    }
}
