/*
 * Opens TermsofUseActivity with the network cut and checks that the terms page loads from the
 * app's assets. On accept, the activity must store acceptance and the version code and request
 * storage permission with code 1000, and a refusal must leave it open and start nothing. The other
 * tests check that a second terms screen makes its own request, that decline shows its error
 * dialog without storing acceptance, and that an accepted, offline launch stays on the splash
 * screen.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.SplashActivity;
import com.syrezo.smt.weldinghandbook.activities.TermsofUseActivity;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsOfUseTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private TermsofUseActivity terms;

    @Before
    public void setUp() {
        AppFixture.noNetwork();
        terms = Robolectric.buildActivity(TermsofUseActivity.class).setup().get();
    }

    @Test
    public void showsTheTermsPageShippedInTheAssets() throws Exception {
        String url = shadowOf((WebView) terms.findViewById(R.id.webview_tc)).getLastLoadedUrl();
        assertEquals(terms.getString(R.string.termsofuser_url), url);
        // Strips the asset URL prefix to get the asset path; open throws if the asset is missing,
        // and a read of at least zero shows the file is not empty.
        try (InputStream page = terms.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(page.read() >= 0);
        }
        // The progress bar is hidden once the page has loaded.
        assertEquals(View.GONE, terms.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void acceptStoresAcceptanceAndVersionAsksForStorageAndARefusalStays() {
        terms.findViewById(R.id.btn_accept).performClick();
        AppFixture.idle();

        AppPreferenceClass prefs = AppPreferenceClass.getInstance(terms);
        assertTrue(prefs.isTermAccepted());
        // The version code stored on accept is expected to be 1.
        assertEquals(1, prefs.getAppVersionCode());

        ShadowActivity.PermissionsRequest request = shadowOf(terms).getLastRequestedPermission();
        assertNotNull(request);
        // The request code must match the one passed back to onRequestPermissionsResult below.
        assertEquals(1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(terms).getNextStartedActivity(); // the system's permission prompt

        // Two denials are passed, one per expected requested permission; a refusal must neither
        // finish the screen nor start anything.
        terms.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppFixture.idle();
        assertFalse(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void acceptOnASecondTermsScreenAsksForStorageThroughIt() {
        terms.findViewById(R.id.btn_accept).performClick();
        AppFixture.idle();
        // A new screen, as after a rotation, asks through itself.
        TermsofUseActivity again = Robolectric.buildActivity(TermsofUseActivity.class).setup().get();
        again.findViewById(R.id.btn_accept).performClick();
        AppFixture.idle();
        // The request is recorded on the second activity, so it asks through itself rather than
        // through the first screen.
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void declineShowsItsDialogAndStays() {
        terms.findViewById(R.id.btn_decline).performClick();
        AppFixture.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must be the decline_error string, and nothing is stored or started.
        assertEquals(terms.getString(R.string.decline_error), shadowOf(dialog).getMessage().toString());
        assertFalse(AppPreferenceClass.getInstance(terms).isTermAccepted());
        assertFalse(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void theNextLaunchSkipsTheTermsOnceAccepted() {
        terms.findViewById(R.id.btn_accept).performClick();
        AppFixture.idle();
        shadowOf(terms).getNextStartedActivity(); // the system's permission prompt

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles slightly past three seconds, the same splash wait that the unit-toggle test uses,
        // so any delayed navigation would have started by now.
        AppFixture.idleFor(3100);
        // Offline, the accepted launch waits on the splash screen for the network instead.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
