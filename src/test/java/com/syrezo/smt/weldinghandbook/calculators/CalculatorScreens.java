package com.syrezo.smt.weldinghandbook.calculators;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcFerrite_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcGrade_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcHeatInput_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcShieldingWeld_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_Calculators_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductGroups;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the calculator tests: a fresh process state (the app keeps its screens and
 * preferences in statics), no network (so Home's product groups ask no server), a saved country,
 * and HomeActivity opened to the calculators through the drawer.
 */
abstract class CalculatorScreens {

    HomeActivity activity;

    @Before
    public void freshProcess() throws Exception {
        clearStatic(AppPreferenceClass.class, "instance");
        clearStatic(Home_Calculators_Fragment.class, "home_calculator_fragment");
        clearStatic(Home_StartCategoryFragment.class, "categoriesFragment");
        clearStatic(CalcGrade_Fragment.class, "calc_grade_fragment");
        clearStatic(CalcShieldingWeld_Fragment.class, "calc_shieldingWeld_fragment");
        clearStatic(CalcHeatInput_Fragment.class, "fragment");
        clearStatic(CalcFerrite_Fragment.class, "calcFerrite_fragment");
        UtilClass.getInstance(true);
        UtilClass.isMetric = true;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Home as the app opens it after the splash download (groups parsed), then nav_calc. */
    void openCalculators() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferenceClass.getInstance(app).setPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY,
                new ApiCountry("Sweden", "se", "se", "sv-SE", "Europe").jsonSerialize());
        UtilClass.getInstance().parsedProdGroup = new ParseProductGroups();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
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
            out.append(i == 0 ? "" : "|").append(spinner.getItemAtPosition(i));
        }
        return out.toString();
    }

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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the visible TextViews under the view, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
