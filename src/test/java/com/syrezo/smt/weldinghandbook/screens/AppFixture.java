package com.syrezo.smt.weldinghandbook.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_About_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_Calculators_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_MyProductsFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WebFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WeldingTech_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ProductListDialog;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.PermissionUtil;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the screen tests: clears the app's process-wide singletons (Robolectric keeps
 * static fields between tests), takes the network away so no screen calls the catalog service,
 * and fills the app's data the way UtilClass holds it after a catalog fetch.
 */
final class AppFixture {

    /** Two product groups; product P1 belongs to both. */
    static final String CATALOG = "{\"DATA\":["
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

    private static final Class<?>[] SINGLETONS = {
            AppPreferenceClass.class, PermissionUtil.class, UtilClass.class,
            Home_StartCategoryFragment.class, Home_WeldingTech_Fragment.class,
            Home_Calculators_Fragment.class, Home_MyProductsFragment.class,
            Home_About_Fragment.class, Home_WebFragment.class, Products_ProductListDialog.class};

    private AppFixture() {
    }

    /** Forgets every singleton instance; call before and after each test. */
    static void reset() {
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

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The product groups as the app keeps them after downloading them. */
    static void fetchedCatalog() {
        UtilClass.getInstance().saveCategoryData(context(), CATALOG);
    }

    static void saveCountry(String name) {
        ApiCountry country = new ApiCountry(name, "https://www.example.com", "se", "sv-SE", "Europe");
        AppPreferenceClass.getInstance(context()).setPreference("user_preferred_country_key", country.jsonSerialize());
    }

    static String savedCountry() {
        return AppPreferenceClass.getInstance(context()).getPreference("user_preferred_country_key", null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the given time pass frame by frame, drawing the window each frame as the screen would;
     * sliding views such as the drawer move only while they are drawn.
     */
    static void frames(Activity activity, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            activity.getWindow().getDecorView().draw(canvas);
            idleFor(16);
        }
    }

    /** Opens the drawer as its menu button does and taps the item. */
    static void openFromDrawer(HomeActivity home, int itemId) {
        home.onMenuPressed();
        frames(home, 1000);
        if (!home.drawer.isDrawerOpen(GravityCompat.START)) throw new AssertionError("drawer did not open");
        home.navigationView.getMenu().performIdentifierAction(itemId, 0);
        frames(home, 1000);
    }

    /** A finger tap in the middle of the child, as the list receives it. */
    static void tap(ViewGroup list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, down + 50, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A finger drag from the child's right edge across most of the list to the left. */
    static void swipeLeft(ViewGroup list, View child) {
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
