package com.syrezo.smt.weldinghandbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcFerrite_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcGrade_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcHeatInput_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcShieldingWeld_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_About_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_Calculators_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_MyProductsFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WebFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WeldingTech_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ArticleFavouriteFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ProductFavouriteFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ProductListDialog;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.PermissionUtil;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.catalog.CatalogService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by all tests. Robolectric keeps static fields for the whole run, so each test starts and
 * ends with reset(): the catalog stand-in (stubs/catalog) is started before anything reads the
 * app's service address, and the app's singletons are dropped, as a new process would.
 */
public final class AppFixture {

    /** Two product groups; product P1 belongs to both. */
    private static final String CATALOG = "{\"DATA\":["
            + "{\"ID\":\"G1\",\"TYPE\":\"productgroup\",\"ATTRIBUTES\":{\"NAME\":\"Stainless rods\"},"
            + "\"RELATIONSHIPS\":{\"PRODUCTS\":{\"DATA\":["
            + "{\"ID\":\"P1\",\"TYPE\":\"product\",\"ATTRIBUTES\":{\"NAME\":\"Rod 308L\","
            + "\"STANDARDS\":[\"[EN ISO 14343-A] G 19 9 L\",\"[AWS A5.9] ER308L\"]}},"
            + "{\"ID\":\"P2\",\"TYPE\":\"product\",\"ATTRIBUTES\":{\"NAME\":\"Rod 316L\","
            + "\"STANDARDS\":[\"[EN ISO 14343-A] G 19 12 3 L\"]}}]}}},"
            + "{\"ID\":\"G2\",\"TYPE\":\"productgroup\",\"ATTRIBUTES\":{\"NAME\":\"Duplex rods\"},"
            + "\"RELATIONSHIPS\":{\"PRODUCTS\":{\"DATA\":["
            + "{\"ID\":\"P1\",\"TYPE\":\"product\",\"ATTRIBUTES\":{\"NAME\":\"Rod 308L\"}},"
            + "{\"ID\":\"P3\",\"TYPE\":\"product\",\"ATTRIBUTES\":{\"NAME\":\"Rod 2209\"}}]}}}]}";

    /** Classes holding their one instance in a static field of their own type. */
    private static final Class<?>[] SINGLETONS = {
            AppPreferenceClass.class, PermissionUtil.class, UtilClass.class, VollySingleton.class,
            Home_StartCategoryFragment.class, Home_WeldingTech_Fragment.class,
            Home_Calculators_Fragment.class, Home_MyProductsFragment.class,
            Home_About_Fragment.class, Home_WebFragment.class, Products_ProductListDialog.class,
            Products_ProductFavouriteFragment.class, Products_ArticleFavouriteFragment.class,
            CalcGrade_Fragment.class, CalcShieldingWeld_Fragment.class,
            CalcHeatInput_Fragment.class, CalcFerrite_Fragment.class};

    private AppFixture() {
    }

    /** reset() before and after each test: {@code @Rule public final TestRule fresh = AppFixture.freshApp();} */
    public static TestRule freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                reset();
            }

            @Override
            protected void after() {
                reset();
            }
        };
    }

    /** Starts the catalog stand-in (once) and forgets every singleton instance. */
    public static void reset() {
        try {
            assertEquals("the app must read the stand-in's address", CatalogService.start().baseUrl(), SWH_APIUrls.BASE_URL);
            CatalogService.start().release();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (ReflectionHelpers.getStaticField(VollySingleton.class, "vollySingleton") != null) {
            VollySingleton.getVollySingleton().getRequestQueue().stop();
        }
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
        UtilClass.lastcalledTimeTable.clear();
        UtilClass.isMetric = true;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The product groups as the app keeps them after downloading them. */
    public static void fetchedCatalog() {
        UtilClass.getInstance().saveCategoryData(context(), CATALOG);
    }

    /** Home opened offline, with the product groups fetched and a country saved. */
    public static HomeActivity offlineHome() {
        noNetwork();
        fetchedCatalog();
        saveCountry("Sweden");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    public static void saveCountry(String name) {
        ApiCountry country = new ApiCountry(name, "https://www.handbook.example/se", "se", "sv-SE", "Europe");
        AppPreferenceClass.getInstance(context()).setPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, country.jsonSerialize());
    }

    public static String savedCountry() {
        return AppPreferenceClass.getInstance(context()).getPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, null);
    }

    public static void acceptTerms() {
        AppPreferenceClass.getInstance(context()).setTermsAccepted(true);
        AppPreferenceClass.getInstance(context()).setAppVersionCode(UtilClass.getAppVersionCode(context()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; Volley and images answer on other threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Counts sleeps: Robolectric's clock stands still while the test waits.
        for (int i = 0; !condition.call(); i++) {
            if (i == 2000) fail("timed out waiting for " + what);
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /**
     * Lets the given time pass frame by frame, drawing the window each frame as the screen would;
     * sliding views such as the drawer move only while they are drawn.
     */
    public static void frames(Activity activity, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            activity.getWindow().getDecorView().draw(canvas);
            idleFor(16);
        }
    }

    /** Opens the drawer as its menu button does and taps the item. */
    public static void openFromDrawer(HomeActivity home, int itemId) {
        home.onMenuPressed();
        frames(home, 1000);
        if (!home.drawer.isDrawerOpen(GravityCompat.START)) throw new AssertionError("drawer did not open");
        home.navigationView.getMenu().performIdentifierAction(itemId, 0);
        frames(home, 1000);
    }

    /** A finger tap in the middle of the child, as the list receives it. */
    public static void tap(ViewGroup list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, down + 50, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A finger drag from the child's right edge across most of the list to the left. */
    public static void swipeLeft(ViewGroup list, View child) {
        float y = child.getTop() + child.getHeight() / 2f;
        float x = child.getRight() - 5;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(list, down, down + step * 20, MotionEvent.ACTION_MOVE, x - step * list.getWidth() * 0.08f, y);
        }
        touch(list, down, down + 220, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y);
        idleFor(2000);
    }

    private static void touch(ViewGroup list, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
