package com.syrezo.smt.weldinghandbook.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Singleton that keeps the Activity from the latest initialize() call for permission checks and
 * requests.
 */
public class PermissionUtil {
    private static PermissionUtil _instance;
    private Activity mContext;

    public static synchronized void initialize(Activity context) {
        // Each call takes the Activity given, so a recreated Activity replaces the destroyed one.
        _instance = new PermissionUtil(context);
    }

    public static synchronized PermissionUtil getInstance() {
        if (null == _instance) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return _instance;
    }

    private PermissionUtil(Activity context) {
        mContext = context;
    }

    public boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


    public boolean checkReadStoragePermission() {

        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Asks for read and write together with REQUEST_ACCESS_EXTERNAL_STORAGE_TC, which the
            // Activity's result callback receives. A false return means a request was started, not
            // that access was denied.
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    UtilClass.REQUEST_ACCESS_EXTERNAL_STORAGE_TC);
            return false;
        } else {
            return true;
        }

    }

    public  boolean checkWriteStoragePermission(Activity activity, int storage_permission) {

        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Asked through the Activity passed in, so its result callback gets storage_permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    storage_permission);
            return false;
        }else{
            // The initial data load starts here only when write access is already held. Otherwise
            // this method requests access and loads nothing.
            UtilClass.getInstance().callAllDataInitially(activity, true);
        }
        return true;
    }

    public boolean shouldShowAccessExternalMemoryRationale() {
        return shouldShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    /**
     * shouldShowRequestPermissionRationale exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean shouldShowRationale(final String permission) {
        // A permission already granted never needs a rationale.
        if (hasPermission(permission)) {
            return false;
        }
        return mContext.shouldShowRequestPermissionRationale(permission);
    }

    private String[] netPermissions(String[] wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return (result.toArray(new String[result.size()]));
    }

}
