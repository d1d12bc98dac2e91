/*
 * Base class for the Robolectric calculator tests. Before each test it cuts network access. A
 * helper then saves a country, gives the singleton parsed product groups, builds HomeActivity and
 * switches it to the calculators through the drawer menu. The other helpers drive that activity by
 * view id (clicks, spinner choice by index or label, typing) and read back texts, spinner items
 * and the fragment in the container. Each action is followed by idle(), so queued main-looper work
 * has run before the next read. The activity and controller fields are set only by
 * openCalculators, so every other helper needs it to have run first.
 */
package com.syrezo.smt.weldinghandbook.calculators;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductGroups;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.syrezo.smt.weldinghandbook.AppFixture.idle;

/**
 * Shared set-up of the calculator tests: a fresh process state (the app keeps its screens and
 * preferences in statics), no network (so Home's product groups ask no server), a saved country,
 * and HomeActivity opened to the calculators through the drawer.
 */
abstract class CalculatorScreens {

    /**
     * Stays null until openCalculators runs; a test may reassign it, for example after recreating
     * the activity through the controller.
     */
    HomeActivity activity;
    ActivityController<HomeActivity> controller;

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    @Before
    public void offline() {
        AppFixture.noNetwork();
    }

    /** Home as the app opens it after the splash download (groups parsed), then nav_calc. */
    void openCalculators() {
        AppFixture.saveCountry("Sweden");
        // The parser object must be in place before the activity is built, because Home reads the
        // product groups from this singleton.
        UtilClass.getInstance().parsedProdGroup = new ParseProductGroups();
        // setup() takes the activity through create, start and resume, so its drawer and views
        // exist before the menu action below.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        idle();
        // Fires the drawer's calculators item as a menu action without opening the drawer; the
        // idle that follows lets the fragment change it starts take effect.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_calc, 0);
        idle();
    }

    void openCalculator(int rowId) {
        openCalculators();
        click(rowId);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /**
     * Matches each item's toString() against the label exactly; a missing label fails with the
     * full list built by items().
     */
    void select(int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                select(spinnerId, i);
                return;
            }
        }
        throw new AssertionError(item + " not in " + items(spinnerId));
    }

    String items(int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Puts a "|" between items but not after the last one, so three items give
            // "Select|A|B".
            out.append(i == 0 ? "" : "|").append(spinner.getItemAtPosition(i));
        }
        return out.toString();
    }

    /**
     * setText fires the field's text watchers; idle lets any work they post finish before the
     * result is read.
     */
    void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** Texts of the visible TextViews under the view, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE adds nothing and its children are skipped, so hidden rows
        // never appear in the expected strings.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Every text is followed by "|", so a non-empty result always ends with a separator, as in
        // "Complete|".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
