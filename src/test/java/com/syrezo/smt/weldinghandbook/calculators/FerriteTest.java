/*
 * Tests the ferrite calculator screen. With Schaeffler, three material analyses come from dialogs;
 * with WRC-1992 and DeLong, element values are typed into rows. The result button then replaces
 * the screen with a graph fragment, whose footer and line chart are checked. The materials are
 * read straight from the calculator fragment's singleton, so assertions see the objects the
 * dialogs store. Chart data sets are compared as "x:y" strings from entries(), which
 * FerriteRangeTest also uses. Incomplete input must leave the calculator fragment shown, with a
 * field error or a snackbar.
 */
package com.syrezo.smt.weldinghandbook.calculators;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcFerriteGraph_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcFerrite_Fragment;
import com.syrezo.smt.weldinghandbook.models.Materials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.syrezo.smt.weldinghandbook.AppFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Ferrite: Schaeffler with its material dialogs, WRC and DeLong, and the graph they open. */
@RunWith(RobolectricTestRunner.class)
public class FerriteTest extends CalculatorScreens {

    @Test
    public void schaefflerMaterialDialogsOpenTheGraphWithFourPairsTheAlloyPointAndTwoLines() {
        openCalculator(R.id.item_ferrite);
        assertEquals("Select|Schaeffler|WRC-1992|DeLong", items(R.id.sp_first));
        select(R.id.sp_first, "Schaeffler");
        assertEquals("Select|TIG/GTAW|MIG/GMAW spray|MIG/GMAW pulse|MMA/SMAW|FCAW|SAW", items(R.id.sp_second));
        select(R.id.sp_second, "TIG/GTAW");
        // Each row gives its title and its status; all three read Complete because the materials
        // already hold analyses before any dialog opens.
        assertEquals("Base material 1|Complete|Base material 2|Complete|Filler material|Complete|", texts(rows()));

        // Clicking row n-1 opens material n's dialog, tagged "schmaterial" + n + "Dialog".
        // Submitting must close it and put a new Materials object into the fragment.
        for (int n = 1; n <= 3; n++) {
            Materials before = material(n);
            rows().getChildAt(n - 1).performClick();
            idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("schmaterial" + n + "Dialog");
            assertEquals("MATERIAL " + n + " ANALYSIS", ((TextView) dialog.getView().findViewById(R.id.tv_head)).getText().toString());
            EditText carbon = dialog.getView().findViewById(R.id.tv_value_carbon);
            // Only the first material tries an empty carbon field. Submit then keeps the dialog
            // open, sets the error and leaves the stored carbon at 0.023 until a valid value is
            // typed.
            if (n == 1) {
                carbon.setText("");
                dialog.getView().findViewById(R.id.btn_submit).performClick();
                idle();
                assertEquals("Please enter a value", carbon.getError().toString());
                assertTrue(dialog.getDialog().isShowing());
                assertEquals("0.023", material(1).CARBON);
                carbon.setText("0.03");
            }
            dialog.getView().findViewById(R.id.btn_submit).performClick();
            idle();
            assertFalse(dialog.isAdded());
            // assertNotSame compares references, so the submit has to store another object rather
            // than change the old one in place.
            assertNotSame(before, material(n));
        }
        assertEquals("0.03", material(1).CARBON);
        assertEquals("Base material 1|Complete|Base material 2|Complete|Filler material|Complete|", texts(rows()));

        click(R.id.btn_show_result);
        assertTrue(shown() instanceof CalcFerriteGraph_Fragment);
        assertEquals("Schaeffler", text(R.id.tv_header));
        // The footer rounds to one decimal and drops a trailing zero, so the filler's Cr
        // equivalent 25.0 shows as 25%.
        assertEquals("Nickel equivalent (Base material 1)|9.9%|Chromium equivalent (Base material 1)|19.1%|"
                        + "Nickel equivalent (Base material 2)|9.2%|Chromium equivalent (Base material 2)|0.9%|"
                        + "Nickel equivalent (Filler material)|15.1%|Chromium equivalent (Filler material)|25%|"
                        + "Nickel equivalent (Alloy Material)|14%|Chromium equivalent (Alloy Material)|22%|",
                texts(activity.findViewById(R.id.sv_graph_footer)));

        // 10 diagram lines, then material 1's point, the alloy point (with a hole), the line from
        // material 1 to material 2, and the line from its middle to the filler. x is the index of
        // the Cr equivalent on the 0.0..40.0 grid in tenths.
        List<ILineDataSet> sets = chart().getData().getDataSets();
        // Ten diagram lines plus the four sets drawn from the materials give fourteen.
        assertEquals(14, sets.size());
        for (int i = 0; i < 10; i++) assertFalse(sets.get(i).isDrawCirclesEnabled());
        // x 191 is the Cr equivalent 19.1 in tenths, matching the footer; y is the unrounded Ni
        // equivalent 9.855.
        assertEquals("191:9.855", entries(sets.get(10)));
        assertEquals("220:14.016", entries(sets.get(11)));
        assertTrue(sets.get(11).isDrawCircleHoleEnabled());
        // The line runs from material 1 (191:9.855) to material 2 (9:9.225). Its middle, x (191 +
        // 9) / 2 = 100 and y (9.855 + 9.225) / 2 = 9.54, starts the next set.
        assertEquals("191:9.855 9:9.225", entries(sets.get(12)));
        // The alloy point lies on this line: at x 220, y = 9.54 + 120 x 5.595 / 150 = 14.016, as
        // in set 11.
        assertEquals("100:9.54 250:15.135", entries(sets.get(13)));
        // Schaeffler graphs keep the add-range menu item hidden.
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_add_range).isVisible());
    }

    @Test
    public void anIncompleteMaterialShowsItsSnackbarAndNoGraph() {
        openCalculator(R.id.item_ferrite);
        select(R.id.sp_first, "Schaeffler");
        // Swapping in a blank Materials before the method is chosen makes row 2 read "Select >",
        // and the result button then gives a snackbar instead of the graph.
        CalcFerrite_Fragment.getInstance().schMaterial2 = new Materials();
        select(R.id.sp_second, "FCAW");
        assertEquals("Base material 1|Complete|Base material 2|Select >|Filler material|Complete|", texts(rows()));

        click(R.id.btn_show_result);
        // The snackbar's text is found by walking the whole decor view for the snackbar_text id.
        TextView snackbar = find(activity.getWindow().getDecorView());
        assertEquals("Please enter the analysis of base material 2", snackbar.getText().toString());
        // The view two parents above the text is the one whose background colour is compared.
        View bar = (View) snackbar.getParent().getParent();
        assertEquals(0xFFD32F2F, ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(shown() instanceof CalcFerrite_Fragment);
    }

    @Test
    public void wrcAndDeLongCheckTheirFieldsAndOpenTheGraphWithRoundedEquivalents() {
        openCalculator(R.id.item_ferrite);
        select(R.id.sp_first, "WRC-1992");
        // WRC-1992 hides the second spinner and shows its element fields as rows instead.
        assertEquals(View.GONE, activity.findViewById(R.id.sp_second).getVisibility());
        assertEquals("Carbon|Chromium|Molybdenum|Nickel|Copper|Niobium|Nitrogen|", labels());
        // Row 1 is chromium for WRC-1992 and silicon for DeLong; an empty value must set the error
        // and keep the calculator shown.
        EditText chromium = field(1);
        chromium.setText("");
        click(R.id.btn_show_result);
        assertEquals("Please enter a value", chromium.getError().toString());
        assertTrue(shown() instanceof CalcFerrite_Fragment);
        chromium.setText("19.7");
        click(R.id.btn_show_result);

        // Ni = 10.7 + 35 x 0.017 + 20 x 0.06 + 0.25 x 0.12 = 12.525; Cr = 19.7 + 0.1 + 0.7 x 0.01 = 19.807
        assertEquals("WRC-1992", text(R.id.tv_header));
        assertEquals("Nickel equivalent (Base material 1)|12.5%|Chromium equivalent (Base material 1)|19.8%|",
                texts(activity.findViewById(R.id.sv_graph_footer)));
        List<ILineDataSet> sets = chart().getData().getDataSets();
        assertEquals(33, sets.size());
        // Of the 33 WRC sets, 29 and 31 are dashed and 28 is not; the last set holds the alloy
        // point.
        assertTrue(sets.get(29).isDashedLineEnabled() && sets.get(31).isDashedLineEnabled());
        assertFalse(sets.get(28).isDashedLineEnabled());
        // The WRC grid starts at 17.0 in tenths, as FerriteRangeTest states, so Cr 19.807 gives
        // (19.807 - 17.0) x 10, about 28; y is the unrounded 12.525.
        assertEquals("28:12.525", entries(sets.get(32)));

        // Back returns to the calculator fragment, so the diagram spinner can be switched to
        // DeLong.
        activity.onBackPressed();
        idle();
        select(R.id.sp_first, "DeLong");
        assertEquals("Carbon|Silicon|Manganese|Chromium|Molybdenum|Nickel|Niobium|Nitrogen|", labels());
        EditText silicon = field(1);
        // A value of a single space counts as empty and gets the same error.
        silicon.setText(" ");
        click(R.id.btn_show_result);
        assertEquals("Please enter a value", silicon.getError().toString());
        assertTrue(shown() instanceof CalcFerrite_Fragment);
        silicon.setText("0.4");
        click(R.id.btn_show_result);

        // Ni = 10.7 + 30 x 0.017 + 30 x 0.06 + 0.5 x 1.8 = 13.91; Cr = 19.7 + 0.1 + 1.5 x 0.4 + 0.5 x 0.01 = 20.405
        assertEquals("DeLong", text(R.id.tv_header));
        assertEquals("Nickel equivalent (Base material 1)|13.9%|Chromium equivalent (Base material 1)|20.4%|",
                texts(activity.findViewById(R.id.sv_graph_footer)));
        sets = chart().getData().getDataSets();
        assertEquals(12, sets.size());
        // The DeLong grid starts at 16.0, so (20.405 - 16.0) x 10 = 44.05 gives x 44; this is the
        // twelfth and last set.
        assertEquals("44:13.91", entries(sets.get(11)));
    }

    @Test
    public void aMaterialDialogRestoredWithARecreatedScreenClosesOnSubmit() {
        openCalculator(R.id.item_ferrite);
        select(R.id.sp_first, "Schaeffler");
        select(R.id.sp_second, "TIG/GTAW");
        rows().getChildAt(0).performClick();
        idle();

        // Rotation: Android restores the open dialog as a new instance in the new activity.
        activity = controller.recreate().get();
        idle();
        // The dialog is looked up again by tag in the rebuilt activity, because the instance
        // opened before belongs to the destroyed one.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("schmaterial1Dialog");
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    private ViewGroup rows() {
        return activity.findViewById(R.id.ll_recommend);
    }

    private EditText field(int row) {
        return rows().getChildAt(row).findViewById(R.id.tv_value_one);
    }

    private String labels() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows().getChildCount(); i++) {
            out.append(((TextView) rows().getChildAt(i).findViewById(R.id.tv_label_one)).getText()).append('|');
        }
        return out.toString();
    }

    private static Materials material(int n) {
        CalcFerrite_Fragment f = CalcFerrite_Fragment.getInstance();
        // Any n other than 1 or 2 returns the third material.
        return n == 1 ? f.schMaterial1 : n == 2 ? f.schMaterial2 : f.schMaterial3;
    }

    private LineChart chart() {
        return activity.findViewById(R.id.chart1);
    }

    /** "x:y" of each entry, y rounded to 3 decimals. */
    static String entries(ILineDataSet set) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            // The x index is printed as is. The float y is taken exactly into a BigDecimal,
            // rounded half up to three places and stripped of trailing zeros, so 12.0 prints as
            // 12.
            out.append(i == 0 ? "" : " ").append(e.getXIndex()).append(':')
                    .append(new java.math.BigDecimal(e.getVal()).setScale(3, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        }
        return out.toString();
    }

    private static TextView find(View view) {
        // Searches depth first and returns the first view with the snackbar_text id, or null when
        // no such view is attached.
        if (view.getId() == R.id.snackbar_text) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
