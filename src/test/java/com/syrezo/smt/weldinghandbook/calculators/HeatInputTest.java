/*
 * Tests the heat input calculator. The equipment and method spinners set the EN factor k, and each
 * field edit recomputes the ASME value and the EN value, k times it, in kJ/mm or J/in. Manual mode
 * divides by a weld length and uses an arc time; mechanized mode uses a weld speed per minute and
 * hides the timer. A stopwatch dialog fills the arc time. While running it re-posts its tick, so
 * the tests advance Robolectric's clock and step the main looper one task at a time instead of
 * idling it.
 */
package com.syrezo.smt.weldinghandbook.calculators;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static com.syrezo.smt.weldinghandbook.AppFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Heat input: equipment, methods and their factors, both units, and the stopwatch dialog. */
@RunWith(RobolectricTestRunner.class)
public class HeatInputTest extends CalculatorScreens {

    @Test
    public void manualAndMechanizedInMetricWithEachMethodsFactor() {
        openCalculator(R.id.item_heatInput);
        // Defaults: manual, SMAW, 160 A, 12 V, 100 mm, 60 s.
        assertEquals("Manual|Mechanized", items(R.id.sp_first));
        assertEquals("Weld length", text(R.id.tv_weld_speed));
        // 160 A x 12 V x 60 s / 100 mm x 0.001 = 1.152, shown as 1.15 kJ/mm; k = 0.8 gives 0.9216,
        // shown as 0.92.
        assertEquals("1.15 kJ/mm", text(R.id.tv_asme_value));
        assertEquals("EN (k = 0.8)", text(R.id.tv_en));
        assertEquals("0.92 kJ/mm", text(R.id.tv_en_value));

        assertFactors("SMAW 0.8|GTAW 0.6|GMAW 0.8|FCAW 0.8");
        select(R.id.sp_second, "GTAW");
        // GTAW's k of 0.6 gives 1.152 x 0.6 = 0.6912, shown as 0.69.
        assertEquals("0.69 kJ/mm", text(R.id.tv_en_value));

        type(R.id.et_voltage, "");
        // An empty voltage counts as zero, so both results read 0 rather than showing an error.
        assertEquals("0 kJ/mm", text(R.id.tv_asme_value));
        assertEquals("0 kJ/mm", text(R.id.tv_en_value));

        // Mechanized: weld speed in mm/min and no arc time; the fields are back at their defaults.
        select(R.id.sp_first, "Mechanized");
        assertEquals("Weld speed", text(R.id.tv_weld_speed));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_timer).getVisibility());
        assertFactors("SAW 1.0|GMAW 0.8|FCAW 0.8|GTAW 0.6|ESW 1.0");
        select(R.id.sp_second, "SAW");
        type(R.id.et_weld_speed, "300");
        // 160 A x 12 V x 60 / 300 mm/min x 0.001 = 0.384, shown as 0.38; SAW's k of 1.0 keeps the
        // EN value the same.
        assertEquals("0.38 kJ/mm", text(R.id.tv_asme_value));
        assertEquals("0.38 kJ/mm", text(R.id.tv_en_value));
    }

    @Test
    public void imperialUnitsForManualAndMechanized() {
        openCalculators();
        // The imperial unit must be chosen on the calculators list before the heat input screen
        // opens.
        click(R.id.rb_imperial);
        click(R.id.item_heatInput);
        // The results use the 3.93 in the length field: 160 x 12 x 60 / 3.93 = 29,312.98 J/in, and
        // k = 0.8 gives 23,450.38.
        assertEquals("3.93", text(R.id.et_weld_speed));
        assertEquals("29,312.98 J/in", text(R.id.tv_asme_value));
        assertEquals("23,450.38 J/in", text(R.id.tv_en_value));
        type(R.id.et_arc_timer, "30");
        // Halving the arc time to 30 s halves the result to 14,656.49 J/in.
        assertEquals("14,656.49 J/in", text(R.id.tv_asme_value));

        select(R.id.sp_first, "Mechanized");
        type(R.id.et_weld_speed, "10");
        // 160 x 12 x 60 / 10 = 11,520 J/in; a whole number is shown without decimals.
        assertEquals("11,520 J/in", text(R.id.tv_asme_value));
        type(R.id.et_current, "");
        assertEquals("0 J/in", text(R.id.tv_asme_value));
    }

    @Test
    public void stopwatchStartsPausesResetsAndFillsTheArcTime() {
        openCalculator(R.id.item_heatInput);
        DialogFragment dialog = openStopwatch();
        assertEquals("Arc Time", ((TextView) dialog.getView().findViewById(R.id.tv_header)).getText().toString());

        run(dialog, 5250);
        // 5250 ms reads as 0:05:25, so the display shows minutes, seconds and hundredths; the
        // second run adds 1000 ms to give 0:06:25.
        assertEquals("0:05:25", timer(dialog));
        run(dialog, 1000);
        assertEquals("0:06:25", timer(dialog));
        // run() ends with a pause, so the button reads Start again.
        assertEquals("Start", ((TextView) dialog.getView().findViewById(R.id.btn_start)).getText().toString());
        dialog.getView().findViewById(R.id.btn_reset).performClick();
        assertEquals("0:00:00", timer(dialog));

        run(dialog, 2500);
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        idle();
        assertFalse(dialog.isAdded());
        // 2.5 s goes into the arc time, giving 160 x 12 x 2.5 / 100 x 0.001 = 0.048, shown as 0.05
        // kJ/mm.
        assertEquals("2.5", text(R.id.et_arc_timer));
        assertEquals("0.05 kJ/mm", text(R.id.tv_asme_value));

        dialog = openStopwatch();
        // Closing with the back arrow sets the arc time to 0 instead of keeping 2.5, so both
        // results drop to 0.
        dialog.getView().findViewById(R.id.iv_back).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals("0", text(R.id.et_arc_timer));
        assertEquals("0 kJ/mm", text(R.id.tv_asme_value));
    }

    @Test
    public void stopwatchTimeOverAThousandSecondsGivesItsHeatInput() {
        openCalculator(R.id.item_heatInput);
        DialogFragment dialog = openStopwatch();
        run(dialog, 1234500);
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        idle();
        // 1,234,500 ms becomes 1234.5 s, with no thousands separator in the field.
        assertEquals("1234.5", text(R.id.et_arc_timer));
        // 160 A x 12 V x 1234.5 s / 100 mm x 0.001
        assertEquals("23.7 kJ/mm", text(R.id.tv_asme_value));
    }

    @Test
    public void submittingWhileTheStopwatchRunsStopsIt() {
        openCalculator(R.id.item_heatInput);
        DialogFragment dialog = openStopwatch();
        dialog.getView().findViewById(R.id.btn_start).performClick();
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        // Steps at most 50 queued tasks. The looper is then idle only if the submit also stopped
        // the tick from re-posting itself.
        for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(dialog.isAdded());
        assertTrue("the stopwatch still ticks", shadowOf(Looper.getMainLooper()).isIdle());
    }

    private void assertFactors(String expected) {
        StringBuilder factors = new StringBuilder();
        // The method labels are split on "|", escaped because split takes a regex. Each one is
        // selected in turn and k is cut out of the label, so "EN (k = 0.6)" becomes "0.6".
        String[] methods = items(R.id.sp_second).split("\\|");
        for (int i = 0; i < methods.length; i++) {
            select(R.id.sp_second, i);
            factors.append(i == 0 ? "" : "|").append(methods[i]).append(' ')
                    .append(text(R.id.tv_en).replace("EN (k = ", "").replace(")", ""));
        }
        assertEquals(expected, factors.toString());
    }

    private DialogFragment openStopwatch() {
        click(R.id.rl_stop_watch);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timerDialog");
    }

    /**
     * Start, let the given time pass, pause. The running stopwatch reposts its tick at once, so the
     * looper is stepped one task at a time while it runs, never idled.
     */
    private void run(DialogFragment dialog, long millis) {
        View start = dialog.getView().findViewById(R.id.btn_start);
        start.performClick();
        assertEquals("Pause", ((TextView) start).getText().toString());
        // Moving the clock runs no tasks. The loop steps at most 50 tasks until the display
        // changes, so a timer that does not tick fails the later assertion instead of hanging.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        String before = timer(dialog);
        for (int i = 0; i < 50 && timer(dialog).equals(before); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // This second click pauses the stopwatch; only after that can idle() return, because the
        // tick is no longer re-posted.
        start.performClick();
        idle();
    }

    private static String timer(DialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.timer)).getText().toString();
    }
}
