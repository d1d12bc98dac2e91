package com.syrezo.smt.weldinghandbook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WebFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ArticleFavouriteFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ProductFavouriteFragment;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.PermissionUtil;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.catalog.CatalogService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the catalog tests: starts the catalog stand-in, gives each test a fresh app (the app
 * keeps its state in static singletons, which outlive a Robolectric test), and waits for Volley.
 */
final class CatalogTestSupport {

    static final ApiCountry SWEDEN = new ApiCountry("Sweden", "https://www.handbook.example/se", "se", "sv-SE", "Europe");

    private CatalogTestSupport() {
    }

    /** The stand-in, started before the app first reads its address, and a fresh app. */
    static CatalogService freshAppAndCatalog() throws Exception {
        CatalogService catalog = CatalogService.start();
        assertEquals("the app must read the stand-in's address", catalog.baseUrl(), SWH_APIUrls.BASE_URL);
        resetApp();
        return catalog;
    }

    /** Drops the app's singletons, as a new process would; also run after each test. */
    static void resetApp() throws Exception {
        UtilClass.getInstance(true);
        UtilClass.lastcalledTimeTable.clear();
        clearStatic(AppPreferenceClass.class, "instance");
        clearStatic(PermissionUtil.class, "_instance");
        Field volley = VollySingleton.class.getDeclaredField("vollySingleton");
        volley.setAccessible(true);
        if (volley.get(null) != null) VollySingleton.getVollySingleton().getRequestQueue().stop();
        volley.set(null, null);
        clearStatic(Home_StartCategoryFragment.class, "categoriesFragment");
        clearStatic(Home_WebFragment.class, "webFragment");
        clearStatic(Products_ProductFavouriteFragment.class, "thisFragment");
        clearStatic(Products_ArticleFavouriteFragment.class, "thisFragment");
    }

    static void saveCountry(ApiCountry country) {
        AppPreferenceClass.getInstance(RuntimeEnvironment.getApplication())
                .setPreference("user_preferred_country_key", country.jsonSerialize());
    }

    static void acceptTerms() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferenceClass.getInstance(app).setTermsAccepted(true);
        AppPreferenceClass.getInstance(app).setAppVersionCode(UtilClass.getAppVersionCode(app));
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds; Volley and images answer on other threads. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Counts sleeps: Robolectric's clock stands still while the test waits.
        for (int i = 0; !condition.call(); i++) {
            if (i == 2000) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
