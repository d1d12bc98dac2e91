/*
 * Opens the About screen from the drawer of an offline home activity prepared by AppFixture. It
 * checks the version and country text, the cancel and confirm paths of the change-country dialog,
 * and the two rows that load pages into a web fragment. The confirm path calls System.exit, so
 * that test installs a SecurityManager whose checkExit throws ExitCalled carrying the status. It
 * catches that exception and restores the previous manager in finally, so later tests run without
 * the guard.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WebFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private HomeActivity home;

    @Before
    public void setUp() {
        home = AppFixture.offlineHome();
        AppFixture.openFromDrawer(home, R.id.nav_about);
    }

    @Test
    public void showsTheVersionNameAndTheSavedCountry() {
        assertEquals("1.0", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Sweden", ((TextView) home.findViewById(R.id.tv_country)).getText().toString());
    }

    @Test
    public void tappingTheCountryAsksAndCancelKeepsIt() {
        AlertDialog dialog = askToChangeCountry();
        // The neutral button is the cancel path: the dialog must close, the country must stay
        // saved, and the activity must keep running.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFixture.idle();

        assertFalse(dialog.isShowing());
        assertNotNull(AppFixture.savedCountry());
        assertFalse(home.isFinishing());
    }

    @Test
    public void okRemovesTheCountryAndEndsTheApp() {
        AlertDialog dialog = askToChangeCountry();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test's JVM: this guard turns it into an exception instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppFixture.idle();
            // Reached only if the click and idle finished without any call to System.exit.
            fail("OK did not end the app");
        } catch (ExitCalled exit) {
            // The app must exit with status 0.
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
        // These checks run after the exit was intercepted, so they pass only if the country was
        // removed and the activity finished before System.exit was called.
        assertNull(AppFixture.savedCountry());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theTermsAndPrivacyRowsOpenTheirPages() {
        home.findViewById(R.id.item2).performClick();
        AppFixture.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Home_WebFragment);
        assertEquals(home.getString(R.string.terms_of_use), home.getSupportActionBar().getTitle());
        assertEquals(home.getString(R.string.termsofuser_url), loadedUrl());

        // Back pops the web fragment and returns to the About screen, so item3 can be found in the
        // view tree again.
        home.onBackPressed();
        AppFixture.idle();
        home.findViewById(R.id.item3).performClick();
        AppFixture.idle();
        assertEquals(home.getString(R.string.privacyPolicy), home.getSupportActionBar().getTitle());
        assertNotNull(loadedUrl());
        // The privacy page's exact URL is not fixed here; it only has to exist and differ from the
        // terms page.
        assertNotEquals(home.getString(R.string.termsofuser_url), loadedUrl());
    }

    private AlertDialog askToChangeCountry() {
        home.findViewById(R.id.tv_country).performClick();
        AppFixture.idle();
        // Robolectric records the most recently shown dialog; the cast assumes it is the support
        // library AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String loadedUrl() {
        return shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Extends SecurityException because checkExit can only throw unchecked exceptions, and that
     * one is what the guard is allowed to throw; status carries the exit code to the catch block.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
