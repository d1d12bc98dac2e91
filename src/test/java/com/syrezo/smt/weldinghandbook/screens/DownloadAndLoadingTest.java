package com.syrezo.smt.weldinghandbook.screens;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.utils.LoadingDialog;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndLoadingTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @After
    public void tearDown() {
        AppFixture.reset();
    }

    @Test
    public void aFailedDatasheetDownloadLeavesNoPartialFileWhileASuccessfulOneIsKept() throws Exception {
        File failed = download("P1_product_Rod 308L_sheet.pdf", DownloadManager.STATUS_FAILED);
        File done = download("P2_product_Rod 316L_sheet.pdf", DownloadManager.STATUS_SUCCESSFUL);

        assertFalse(failed.exists());
        assertTrue(done.exists());
    }

    @Test
    public void theLoadingDialogShowsItsTextAndStepsThroughTheAppNamesLetters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, "  Loading products ");
        dialog.show();
        AppFixture.idle();

        assertEquals("Loading products", text(dialog, R.id.tvLoadingTxt1));
        String name = activity.getString(R.string.app_name);
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(name.charAt(i)), text(dialog, R.id.ivLoadingIcon));
            waitForNextLetter(dialog);
        }
        dialog.dismiss();
    }

    /**
     * A datasheet download into the SyrezoWH folder, as product detail starts it; the download
     * has written part of its file, then ends with the given status.
     */
    private static File download(String name, int status) throws Exception {
        Context context = AppFixture.context();
        File file = new File(UtilClass.getSWHDirectoryPath(), name);
        assertTrue(file.createNewFile());

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/sheet?ext=pdf"));
        request.setDestinationUri(Uri.fromFile(file));
        long id = manager.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(status);

        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppFixture.idle();
        return file;
    }

    /** The letters change on the dialog's own timer thread, every 500 ms. */
    private static void waitForNextLetter(LoadingDialog dialog) throws InterruptedException {
        String shown = text(dialog, R.id.ivLoadingIcon);
        for (int waited = 0; waited < 5000 && shown.equals(text(dialog, R.id.ivLoadingIcon)); waited += 20) {
            Thread.sleep(20);
            AppFixture.idle();
        }
    }

    private static String text(LoadingDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
