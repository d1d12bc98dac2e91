package com.syrezo.smt.weldinghandbook.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Receives DownloadManager completion broadcasts. It looks the download up by id and deletes the
 * local file when the status is not successful.
 */
public class DownloadReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("--------ONRECEIVE------------");
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = manager.query(query);
        int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

        // An empty result skips all handling; the cursor is still closed below.
        if (c.moveToFirst()) {
            System.out.println("------PATH---" + c.getString(statusIndex));

            int status = c.getInt(statusIndex);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                System.out.println("-----------SUCCESS-------------");
                // COLUMN_LOCAL_FILENAME throws SecurityException for apps targeting API 24 and
                // above; the local URI names the same file.
                int localUriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String savedFilePath = c.getString(localUriIndex);

                // The local URI can be null, as for a download with no local file.
                System.out.println("-----------original uriString-------------: " + savedFilePath);
            } else {

                // A failed download leaves a partial file behind; remove it
                try {
                    int localUriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String savedFilePath = c.getString(localUriIndex);
                    System.out.println("-----------original uriString-------------: " + savedFilePath);

                    // The local file already has the name and extension the download was given.
                    String fileName = Uri.parse(savedFilePath).getLastPathSegment();
                    System.out.println("-----downloadDatasheet------filename----: " + fileName);

                    String pathApp = UtilClass.getSWHDirectoryPath();
                    File file = new File(pathApp, fileName);
                    // Only a file with that name in the app directory is deleted.
                    if (file.exists()) {
                        boolean deleted = file.delete();
                    }

                } catch (Exception e) {
                    // Any failure, such as a null local path, is printed so the receiver does not
                    // crash.
                    e.printStackTrace();
                }

            }
        }
        c.close();
    }
}
