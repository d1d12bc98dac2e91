/*
 * Covers the path into and out of country selection. Setup cuts the network and loads the
 * fetched-catalog fixture through AppFixture, so CountryActivity builds its list from that data.
 * The tests check that HomeActivity forwards to CountryActivity and finishes while no country is
 * stored, and that it stays once one is stored. They also check that the list is sorted, that Done
 * is disabled until a row is tapped, and that Done stores the pick as JSON and returns to
 * HomeActivity.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.CountryActivity;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    @Before
    public void setUp() {
        AppFixture.noNetwork();
        AppFixture.fetchedCatalog();
    }

    @Test
    public void homeSendsTheUserToCountrySelectionWhileNoCountryIsSaved() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would see the next started activity, if any.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CountryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeStaysOnceACountryIsSaved() {
        AppFixture.saveCountry("Sweden");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void listsTheCountriesByNameAndDoneSavesThePickAndOpensHome() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();

        List<String> names = new ArrayList<>();
        // The adapter's items are cast to String, so the list must be backed by plain country
        // names.
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        List<String> sorted = new ArrayList<>(names);
        // The names are compared with a sorted copy, so they must be in ascending, case-sensitive
        // String order.
        Collections.sort(sorted);
        // Ten is the number of countries in the fetched-catalog fixture.
        assertEquals(10, names.size());
        assertEquals(sorted, names);

        assertFalse(activity.findViewById(R.id.countryDoneButton).isEnabled());
        assertNull(AppFixture.savedCountry());

        // The position is looked up by name rather than fixed, so the test keeps working as long
        // as Japan is somewhere in the sorted list.
        int japan = names.indexOf("Japan");
        shadowOf(list).performItemClick(japan);
        assertTrue(activity.findViewById(R.id.countryDoneButton).isEnabled());

        activity.findViewById(R.id.countryDoneButton).performClick();
        // The saved country is a JSON string; deserializing it shows that the region from the
        // catalog is stored along with the name.
        ApiCountry saved = ApiCountry.jsonDeserialize(AppFixture.savedCountry());
        assertEquals("Japan", saved.country);
        assertEquals("Asia Pacific", saved.region);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
