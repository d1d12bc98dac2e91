/*
 * Drives the calculators menu through the CalculatorScreens helpers (openCalculators, click, text
 * and the activity field) and checks that each flip of the unit radio buttons updates both the
 * static UtilClass.isMetric flag and the stored DEVICE_DEFAULT_METRIC preference. It then opens
 * the heat input calculator in imperial units and checks its prefilled weld speed and unit suffix.
 * Next it resets the app through AppFixture, launches the splash screen of an accepted install,
 * and confirms that the stored choice comes back into the static flag, the radio buttons and the
 * calculator.
 */
package com.syrezo.smt.weldinghandbook.calculators;

import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.SplashActivity;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calculators menu's metric/imperial toggle: stored, used, and read back on a new launch. */
@RunWith(RobolectricTestRunner.class)
public class UnitToggleTest extends CalculatorScreens {

    @Test
    public void theChosenUnitIsStoredUsedAndReadBackOnANewLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openCalculators();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_metric)).isChecked());

        click(R.id.rb_imperial);
        assertFalse(UtilClass.isMetric);
        // The default passed here is true, the opposite of the expected value, so the assertion
        // passes only if a stored false is actually read back.
        assertFalse(AppPreferenceClass.getInstance(app).getPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, true));
        click(R.id.rb_metric);
        // Here the default is false, so a pass shows that switching back to metric overwrote the
        // stored value with true.
        assertTrue(AppPreferenceClass.getInstance(app).getPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, false));
        // The test ends the toggling in imperial so that everything after it, including the
        // relaunch, checks the non-default unit.
        click(R.id.rb_imperial);

        click(R.id.item_heatInput);
        // This expected text is asserted again after the relaunch, so both runs must show the same
        // imperial prefilled weld speed.
        assertEquals("3.93", text(R.id.et_weld_speed));
        assertTrue(text(R.id.tv_asme_value).endsWith(" J/in"));

        // A new process: the splash screen of an accepted install reads the stored unit back.
        AppFixture.reset();
        AppPreferenceClass.getInstance(app).setTermsAccepted(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper by three seconds so the splash screen's delayed work has run
        // before the static flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(UtilClass.isMetric);

        openCalculators();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_imperial)).isChecked());
        click(R.id.item_heatInput);
        assertEquals("3.93", text(R.id.et_weld_speed));
    }
}
