package com.syrezo.smt.weldinghandbook.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.PermissionUtil;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.Locale;

/**
 * Shows the terms of use in a WebView. Accepting records the acceptance and the version code,
 * while declining keeps the user on this screen.
 */
public class TermsofUseActivity extends Activity implements View.OnClickListener {

    String JSON_URL;
    UtilClass util;
    protected AppPreferenceClass mPreferenceUtil;
    private Button btn_accept, btn_decline;
    private WebView webview_tc;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsofuse_activity);

        btn_decline = (Button) findViewById(R.id.btn_decline);
        btn_decline.setOnClickListener(this);

        btn_accept = (Button) findViewById(R.id.btn_accept);
        btn_accept.setOnClickListener(this);

        webview_tc = (WebView) findViewById(R.id.webview_tc);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);

        util = UtilClass.getInstance();
        mPreferenceUtil = AppPreferenceClass.getInstance(this);

        //calculate Default unit system based on Locals
        UtilClass.isMetric = UtilClass.isUnitMetric(Locale.getDefault());

        //Store the default unit system in preferences
        mPreferenceUtil.setPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, UtilClass.isMetric);

        //Load terms and condition url into webview
        loadUrl();
    }


    /**
     * Throws if the WebView is missing. If the terms URL string is empty it returns quietly and
     * the progress bar stays visible.
     */
    protected void loadUrl() {
        if (webview_tc == null) {
            throw new IllegalArgumentException("Must call initalize() before call to load...");
        }
        final String url = getAssetURL();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The progress bar is hidden as soon as loading starts, not when the page finishes.
        progress_bar.setVisibility(View.GONE);

        webview_tc.loadUrl(url);
    }

    private String getAssetURL() {

        return getString(R.string.termsofuser_url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_accept:
                acceptTermsOfUse();
                break;

            case R.id.btn_decline:
                declineTermsOfUse();
                break;
        }
    }

    private void declineTermsOfUse() {

        // Declining only stores false and shows a message. The user stays here and can still
        // accept.
        mPreferenceUtil.setTermsAccepted(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.terms_of_use));
        builder.setMessage(getString(R.string.decline_error));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void acceptTermsOfUse() {
        // Acceptance and version code are both stored before the permission and network checks. So
        // if those checks fail, SplashActivity still skips the terms on the next launch.
        mPreferenceUtil.setTermsAccepted(true);
        //Record App version code once user taps on Accept button
        mPreferenceUtil.setAppVersionCode(util.getAppVersionCode(this));

        // On API 23 and above, storage permission must be granted at runtime before the download
        // starts.
        if (UtilClass.getInstance().isAPIAboveMarshmallow()) {

            //////////////////////////////////////////////////////////////////
            ///////WRITE EXTERNAL MEMORY PERMISSION VALIDATION////////////////
            PermissionUtil.initialize(this);
            checkPermissionApproval();

        } else {
            //For below API 23 External permission for storage is already granted
            if (UtilClass.getInstance().isNetworkAvailable(this)) {
                // Below API 23, accepting goes straight to the home screen without starting a
                // download here.
                UtilClass.getInstance().navigateToHomeScreen(TermsofUseActivity.this);
            }
            else {
                util.CreateSnackBar(this, R.string.no_network,
                        getResources().getColor(R.color.red),null);
            }
        }

    }


    //Write external permission validation
    private void checkPermissionApproval() {
        boolean writeExternalStoragePermissionGranted = PermissionUtil.getInstance()
                .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        /** check the permission for WriteExternalStorage **/
        if (!writeExternalStoragePermissionGranted) {
            //if permission is not granted, check if Dialog need to be display

            //need to display Rational for authorization
            if (PermissionUtil.getInstance().shouldShowAccessExternalMemoryRationale()) {
                // Both branches send the same request with REQUEST_ACCESS_EXTERNAL_STORAGE_TC,
                // which onRequestPermissionsResult matches.
                PermissionUtil.getInstance().checkWriteStoragePermission(TermsofUseActivity.this,
                        UtilClass.REQUEST_ACCESS_EXTERNAL_STORAGE_TC);
            }
            else
            {
            //request the permission in this case as well
            PermissionUtil.getInstance().checkWriteStoragePermission(TermsofUseActivity.this,
                    UtilClass.REQUEST_ACCESS_EXTERNAL_STORAGE_TC);
            }
        } else {
            //permission access is already granted

            //open for download process for categories, Industries and products
            if (UtilClass.getInstance().isNetworkAvailable(this)) {
                progress_bar.setVisibility(View.VISIBLE);
                // The progress bar is shown again while the initial download runs.
                UtilClass.getInstance().callAllDataInitially(this, true);
            }
            else {
                util.CreateSnackBar(this, R.string.no_network,
                        getResources().getColor(R.color.red),null);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[],
                                           final int[] grantResults) {

        switch (requestCode) {
            case UtilClass.REQUEST_ACCESS_EXTERNAL_STORAGE_TC:

                // An empty result array means the request was interrupted, so it is treated like a
                // denial. Nothing happens and the user stays on this screen.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //if user denies for access, nothing is done

                } else {
                    /** permission access granted */

                    //open for download process for categories, Industries and products
                    progress_bar.setVisibility(View.VISIBLE);
                    UtilClass.getInstance().callAllDataInitially(this, true);

                }
                break;
            default:
                break;
        }
        // Passes the result on to the superclass for any request code, including
        // REQUEST_ACCESS_EXTERNAL_STORAGE_TC.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
