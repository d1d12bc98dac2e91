/*
 * Shows a LoadingDialog on a bare activity and checks that its message is trimmed. It also checks
 * that its icon text steps through the first three letters of the app name. The letters change on
 * a timer thread, so waitForNextLetter polls with short sleeps and looper idles until the text
 * changes or a time limit passes.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.app.Activity;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.utils.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    @Test
    public void showsItsTextAndStepsThroughTheAppNamesLetters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The surrounding spaces are there to show that the dialog trims its message.
        LoadingDialog dialog = new LoadingDialog(activity, "  Loading products ");
        dialog.show();
        AppFixture.idle();

        assertEquals("Loading products", text(dialog, R.id.tvLoadingTxt1));
        String name = activity.getString(R.string.app_name);
        // Uses the app name's first three characters, so app_name must have at least three, or
        // charAt throws.
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(name.charAt(i)), text(dialog, R.id.ivLoadingIcon));
            waitForNextLetter(dialog);
        }
        dialog.dismiss();
    }

    /** The letters change on the dialog's own timer thread, every 500 ms. */
    private static void waitForNextLetter(LoadingDialog dialog) throws InterruptedException {
        String shown = text(dialog, R.id.ivLoadingIcon);
        // Polls every 20 ms for at most 5000 ms and stops as soon as the text differs; if it never
        // changes, the loop ends quietly and the next letter assertion fails instead.
        for (int waited = 0; waited < 5000 && shown.equals(text(dialog, R.id.ivLoadingIcon)); waited += 20) {
            Thread.sleep(20);
            // Idling lets updates posted to the main looper from the timer thread reach the view.
            AppFixture.idle();
        }
    }

    private static String text(LoadingDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
