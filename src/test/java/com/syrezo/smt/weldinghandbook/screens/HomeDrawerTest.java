/*
 * Checks the navigation drawer of an offline HomeActivity prepared by AppFixture. It walks every
 * menu item and checks the fragment shown in containerView and the action bar title. It also
 * checks that the contact item starts a mailto SENDTO intent, and that back closes an open drawer
 * before it finishes the activity. The select helper opens each item through
 * AppFixture.openFromDrawer and asserts afterwards that the drawer is closed.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_About_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_Calculators_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_MyProductsFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WeldingTech_Fragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private HomeActivity home;

    @Before
    public void setUp() {
        home = AppFixture.offlineHome();
    }

    @Test
    public void eachItemOpensItsScreenAndClosesTheDrawer() {
        // The start category screen is shown before any item has been chosen.
        assertTrue(shown() instanceof Home_StartCategoryFragment);

        select(R.id.nav_welding_guide);
        assertTrue(shown() instanceof Home_WeldingTech_Fragment);
        assertEquals(home.getString(R.string.welding_guide), home.getSupportActionBar().getTitle());

        // No title is asserted for the calculators screen, only its fragment type.
        select(R.id.nav_calc);
        assertTrue(shown() instanceof Home_Calculators_Fragment);

        select(R.id.nav_my_products);
        assertTrue(shown() instanceof Home_MyProductsFragment);
        assertEquals(home.getString(R.string.myProducts), home.getSupportActionBar().getTitle());

        select(R.id.nav_about);
        assertTrue(shown() instanceof Home_About_Fragment);
        assertEquals(home.getString(R.string.about), home.getSupportActionBar().getTitle());

        select(R.id.nav_start);
        assertTrue(shown() instanceof Home_StartCategoryFragment);
        // Going back to the start item must restore its products title after the other screens
        // changed it.
        assertEquals(home.getString(R.string.products), home.getSupportActionBar().getTitle());
    }

    @Test
    public void contactOpensAnEmailToTheContactAddress() {
        select(R.id.nav_contact);

        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto data is compared exactly, so a change to the configured contact address
        // breaks this assertion.
        assertEquals("mailto:contact@handbook.example", mail.getDataString());
    }

    @Test
    public void backFirstClosesAnOpenDrawer() {
        home.onMenuPressed();
        // Drives 1000 frames so the drawer's open animation completes before its state is read.
        AppFixture.frames(home, 1000);
        assertTrue(home.drawer.isDrawerOpen(GravityCompat.START));
        // The drawer toggle's icon follows the drawer.
        assertEquals(1f, home.toggle.getDrawerArrowDrawable().getProgress(), 0f);

        home.onBackPressed();
        AppFixture.frames(home, 1000);
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));
        // The toggle icon's progress returns to 0 once the drawer has closed.
        assertEquals(0f, home.toggle.getDrawerArrowDrawable().getProgress(), 0f);
        assertFalse(home.isFinishing());

        // With the drawer already closed, a second back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private void select(int itemId) {
        AppFixture.openFromDrawer(home, itemId);
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));
    }

    private Fragment shown() {
        // Returns whatever fragment currently occupies containerView.
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }
}
