package com.syrezo.smt.weldinghandbook.calculators;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcFerriteRange_Dialog;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.syrezo.smt.weldinghandbook.AppFixture.idle;
import static com.syrezo.smt.weldinghandbook.calculators.FerriteTest.entries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-range menu of the WRC and DeLong graphs and its dialog of sliders. */
@RunWith(RobolectricTestRunner.class)
public class FerriteRangeTest extends CalculatorScreens {

    @Test
    public void wrcRangeDialogDrawsTheSlidersRangeAndItsBackArrowClearsIt() {
        openGraph("WRC-1992");
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_add_range).isVisible());
        assertEquals(33, sets().size());

        // Drag the carbon bar's upper thumb down to its lower one.
        DialogFragment dialog = openRange();
        dragUpperThumbTo(bar(dialog, 0), 0);
        assertEquals(0.012, bar(dialog, 0).getSelectedMaxValue().doubleValue(), 1e-9);
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        idle();
        assertFalse(dialog.isAdded());

        // Lower ends: Ni 7.49 + 35 x 0.012 + 20 x 0.042 + 0.25 x 0.084 = 8.771, Cr 13.79 + 0.07 +
        // 0.7 x 0.007 (below the grid: index 0). Upper ends: Ni 13.91 + 35 x 0.012 (dragged) + 20 x
        // 0.078 + 0.25 x 0.156 = 15.929, Cr 25.61 + 0.13 + 0.7 x 0.013 = 25.749 (index 87 of 17.0..31.0).
        assertRectangle(0, 87, "8.771", "15.929");

        // Reopening clears the range; the back arrow leaves it cleared and resets the sliders.
        dialog = openRange();
        assertEquals(33, sets().size());
        assertEquals(0.012, bar(dialog, 0).getSelectedMaxValue().doubleValue(), 1e-9);
        dialog.getView().findViewById(R.id.iv_back).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(33, sets().size());

        dialog = openRange();
        assertEquals(0.022, bar(dialog, 0).getSelectedMaxValue().doubleValue(), 1e-9);
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        idle();
        assertRectangle(0, 87, "8.771", "16.279");
    }

    @Test
    public void deLongRangeUsesTheDeLongEquivalents() {
        openGraph("DeLong");
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_add_range).isVisible());
        DialogFragment dialog = openRange();
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        idle();
        // Lower ends: Ni 7.49 + 30 x 0.012 + 30 x 0.042 + 0.5 x 1.26 = 9.74, Cr 14.28 (index 0 of
        // 16.0..27.0). Upper: Ni 13.91 + 30 x 0.022 + 30 x 0.078 + 0.5 x 2.34 = 18.08, Cr 25.61 +
        // 0.13 + 1.5 x 0.52 + 0.5 x 0.013 = 26.5265, index 105.
        assertEquals(12 + 4, sets().size());
        assertRectangle(0, 105, "9.74", "18.08");
    }

    @Test
    public void aRangeDialogWithoutItsHandlerStillCloses() {
        openGraph("WRC-1992");
        DialogFragment dialog = openRange();
        // As in a new process, where Android restores the dialog without newInstance.
        ReflectionHelpers.setStaticField(CalcFerriteRange_Dialog.class, "thisHandler", null);
        dialog.getView().findViewById(R.id.iv_back).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    private void openGraph(String diagram) {
        openCalculator(R.id.item_ferrite);
        select(R.id.sp_first, diagram);
        click(R.id.btn_show_result);
    }

    private DialogFragment openRange() {
        shadowOf(activity).clickMenuItem(R.id.action_add_range);
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rangeDialog");
    }

    private static RangeSeekBar<?> bar(DialogFragment dialog, int row) {
        RecyclerView list = dialog.getView().findViewById(R.id.rc_list);
        return list.getChildAt(row).findViewById(R.id.rl_rangebar1);
    }

    /** Finds the upper thumb by touching from the right end inwards, then drags it to x. */
    private static void dragUpperThumbTo(View bar, float to) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int x = bar.getWidth() - 1; x >= 0; x--) {
            if (bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0));
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, y, 0));
                return;
            }
        }
        throw new AssertionError("no thumb");
    }

    private List<ILineDataSet> sets() {
        return ((LineChart) activity.findViewById(R.id.chart1)).getData().getDataSets();
    }

    /** The last four sets: top, right, bottom and left side, clockwise from the top left. */
    private void assertRectangle(int left, int right, String niMin, String niMax) {
        List<ILineDataSet> sets = sets();
        int n = sets.size();
        assertEquals(left + ":" + niMax + " " + right + ":" + niMax, entries(sets.get(n - 4)));
        assertEquals(right + ":" + niMax + " " + right + ":" + niMin, entries(sets.get(n - 3)));
        assertEquals(right + ":" + niMin + " " + left + ":" + niMin, entries(sets.get(n - 2)));
        assertEquals(left + ":" + niMin + " " + left + ":" + niMax, entries(sets.get(n - 1)));
    }
}
