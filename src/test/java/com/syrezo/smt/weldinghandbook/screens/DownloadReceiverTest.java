/*
 * Checks the app's download-complete receiver. For each case the download helper creates an empty
 * file in the folder from UtilClass.getSWHDirectoryPath and enqueues a DownloadManager request
 * that targets that file. It then sets the request's status on Robolectric's shadow and broadcasts
 * ACTION_DOWNLOAD_COMPLETE with the download id. The looper is idled so the receiver runs before
 * the helper returns the file for the existence checks.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    @Test
    public void onCompletionAFailedDownloadsPartialFileIsDeletedAndASuccessfulOneKept() throws Exception {
        File failed = download("P1_product_Rod 308L_sheet.pdf", DownloadManager.STATUS_FAILED);
        File done = download("P2_product_Rod 316L_sheet.pdf", DownloadManager.STATUS_SUCCESSFUL);

        assertFalse(failed.exists());
        assertTrue(done.exists());
    }

    /**
     * A datasheet download into the SyrezoWH folder, as product detail starts it; the download
     * has written part of its file, then ends with the given status.
     */
    private static File download(String name, int status) throws Exception {
        Context context = AppFixture.context();
        File file = new File(UtilClass.getSWHDirectoryPath(), name);
        // createNewFile returns false if the file already exists, so this confirms that each case
        // starts from a file it created itself.
        assertTrue(file.createNewFile());

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The source URI is not fetched: the shadow DownloadManager only records the request.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/sheet?ext=pdf"));
        request.setDestinationUri(Uri.fromFile(file));
        long id = manager.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(status);

        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered on the main looper, so the file check would run before the
        // receiver without this idle.
        AppFixture.idle();
        return file;
    }
}
