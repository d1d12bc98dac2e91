/*
 * Tests two recommendation screens opened from the calculators. The grade screen maps a pair of
 * base materials to filler grades. The shielding screen maps a steel group, a welding method and a
 * grade to gases. Each full selection fills ll_recommend with label and value rows and shows
 * tv_recommend; choosing a spinner's prompt at index 0 empties the list and hides that header.
 * Expected strings come from texts(), so rows the data leaves out simply do not appear in them.
 */
package com.syrezo.smt.weldinghandbook.calculators;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.syrezo.smt.weldinghandbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Grade selection (grades.json) and shielding gas (shields.json), opened from the calculators. */
@RunWith(RobolectricTestRunner.class)
public class GradeAndShieldingTest extends CalculatorScreens {

    @Test
    public void twoBaseMaterialsGiveTheirGradesAndThePromptGivesNone() {
        openCalculator(R.id.item_grade);
        // The grade screen uses only two spinners; the third is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.sp_third).getVisibility());

        select(R.id.sp_first, "304L (1.4307)");
        select(R.id.sp_second, "Carbon steel");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recommend).getVisibility());
        assertEquals("First choice|23 12 L Si|AWS ER309LSi|Alternative grade|23 12 2 L|AWS ER309LMo|"
                        + "Overmatching grade|18 8 Mn|AWS ER307|The overalloyed filler makes up for dilution from the "
                        + "carbon steel, so the weld metal stays austenitic with some ferrite.|",
                texts(activity.findViewById(R.id.ll_recommend)));

        // A row without alternative grade and without comment shows only the rows it has.
        select(R.id.sp_first, "Duplex 2205 (1.4462)");
        select(R.id.sp_second, "304L (1.4307)");
        // This pair has no overmatching grade and no comment, so those rows are left out rather
        // than shown empty.
        assertEquals("First choice|23 12 L Si|AWS ER309LSi|Alternative grade|22 9 3 N L|AWS ER2209|",
                texts(activity.findViewById(R.id.ll_recommend)));

        // Index 0 is the prompt; choosing it clears the recommendation and hides its header.
        select(R.id.sp_second, 0);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_recommend)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recommend).getVisibility());
    }

    @Test
    public void everyPairTheSpinnersOfferGivesItsGrades() {
        openCalculator(R.id.item_grade);
        select(R.id.sp_first, "316L (1.4404)");
        select(R.id.sp_second, "304L (1.4307)");
        assertEquals("First choice|19 12 3 L Si|AWS ER316LSi|Alternative grade|19 12 3 L|AWS ER316L|The molybdenum-alloyed "
                        + "filler keeps the corrosion resistance of the 316L side.|",
                texts(activity.findViewById(R.id.ll_recommend)));

        Spinner first = activity.findViewById(R.id.sp_first), second = activity.findViewById(R.id.sp_second);
        // Both loops start at 1 to skip the prompts. The failure message names the pair, for
        // example "316L (1.4404) + 304L (1.4307)".
        for (int i = 1; i < first.getCount(); i++) {
            for (int j = 1; j < second.getCount(); j++) {
                // Both spinners are set on every pass, so each pair is tested from a fresh
                // selection of both sides.
                select(R.id.sp_first, i);
                select(R.id.sp_second, j);
                assertTrue(first.getSelectedItem() + " + " + second.getSelectedItem(),
                        texts(activity.findViewById(R.id.ll_recommend)).startsWith("First choice|"));
            }
        }
    }

    @Test
    public void groupMethodAndGradeGiveTheGasesAndThePromptClearsThem() {
        openCalculator(R.id.item_shielding);
        assertEquals("Shielding gas selection", text(R.id.tv_header));
        assertEquals("Select|Austenitic|Duplex|Super duplex|Fully austenitic|Heat resistant", items(R.id.sp_first));
        // The method spinner holds only its prompt until a group is chosen.
        assertEquals("Select", items(R.id.sp_second));

        select(R.id.sp_first, "Duplex");
        // The methods offered depend on the chosen group; the grade spinner likewise depends on
        // group and method.
        assertEquals("Select|MIG/MAG (GMAW)|TIG (GTAW)|Flux-cored (FCAW)", items(R.id.sp_second));
        select(R.id.sp_second, "TIG (GTAW)");
        assertEquals("Select|22 9 3 N L", items(R.id.sp_third));
        select(R.id.sp_third, "22 9 3 N L");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recommend).getVisibility());
        assertEquals("Shielding gas|Ar + 2% N2|Alternative shielding gas|Ar|Nitrogen in the gas makes up for "
                        + "nitrogen lost from the weld pool. Do not use hydrogen.|",
                texts(activity.findViewById(R.id.ll_recommend)));

        // Another group offers only its own methods and grades; empty fields add no row.
        select(R.id.sp_first, "Heat resistant");
        select(R.id.sp_second, "TIG (GTAW)");
        select(R.id.sp_third, "25 20");
        // For this choice only the gas row appears; the alternative gas and comment rows are left
        // out because their fields are empty.
        assertEquals("Shielding gas|Ar|", texts(activity.findViewById(R.id.ll_recommend)));

        // Resetting the group also resets the method and grade spinners to their prompt alone.
        select(R.id.sp_first, 0);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_recommend)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recommend).getVisibility());
        assertEquals("Select", items(R.id.sp_second));
        assertEquals("Select", items(R.id.sp_third));
    }
}
