/*
 * Two Robolectric tests drive the launch path end to end. One starts from SplashActivity with the
 * terms already accepted; the other starts from TermsofUseActivity and goes through the accept
 * button and the storage permission. Each waits on the main looper until the starting activity
 * finishes, then checks that it started HomeActivity and that UtilClass holds the product groups
 * parsed from CatalogService's answer.
 */
package com.syrezo.smt.weldinghandbook;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.SplashActivity;
import com.syrezo.smt.weldinghandbook.activities.TermsofUseActivity;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import stubs.catalog.CatalogService;

import static com.syrezo.smt.weldinghandbook.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a launch with accepted terms downloads the product groups and opens Home. */
@RunWith(RobolectricTestRunner.class)
public class CatalogLaunchTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private CatalogService catalog;

    @Before
    public void setUp() throws Exception {
        // The fixture starts the service as well; the handle is kept here to read its request
        // counts.
        catalog = CatalogService.start();
    }

    @Test
    public void launchWithAcceptedTermsDownloadsTheGroupsAndOpensHome() throws Exception {
        AppFixture.acceptTerms();
        // The count is read first because the service keeps counting across tests, so only the
        // rise by one is checked.
        int asked = catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock three seconds ahead, so work the splash posts with a delay
        // up to then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Polled, because the Volley answer arrives off the main thread.
        waitFor("Home to open", splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(asked + 1, catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API));
        // Three groups headed by this name differ from the two in AppFixture's catalog, so they
        // can only come from the download.
        assertEquals("Stick electrodes", UtilClass.getInstance().parsedProdGroup.dataArray.get(0).dataAttributes.name);
        assertEquals(3, UtilClass.getInstance().parsedProdGroup.dataArray.size());
    }

    @Test
    public void acceptingTheTermsAndGrantingStorageDownloadsAndOpensHome() throws Exception {
        TermsofUseActivity terms = Robolectric.buildActivity(TermsofUseActivity.class).setup().get();
        terms.findViewById(R.id.btn_accept).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(terms).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric shows no dialog: the grant is recorded on the shadow application, and the
        // result is delivered by hand with every permission granted.
        shadowOf(terms.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        terms.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        waitFor("Home to open", terms::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, UtilClass.getInstance().parsedProdGroup.dataArray.size());
    }
}
