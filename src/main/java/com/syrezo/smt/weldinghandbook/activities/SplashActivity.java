package com.syrezo.smt.weldinghandbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.io.File;

/**
 * Entry screen. After the delay it routes to terms of use, to cached data or to a fresh download.
 */
public class SplashActivity extends Activity {

    String JSON_URL;

    /**
     * Delay in milliseconds before routing: 3000 ms is 3 seconds.
     */
    int SPLASH_DISPLAY_LENGHT = 3000;
    UtilClass util;
    protected AppPreferenceClass mPreferenceUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // permitAll lifts StrictMode thread checks, so disk or network work started on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.splash_activity);

        util = UtilClass.getInstance();
        mPreferenceUtil = AppPreferenceClass.getInstance(this);

        /* Continue after the splash delay */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                /* Show Terms of use screen or continue to the app data */
                checkTermsDisplay();
            }
        }, SPLASH_DISPLAY_LENGHT);

    }



    /**
     * Shows the terms of use if the app version is newer than the recorded one and the
     * terms are not accepted; otherwise loads the cached data files or downloads them.
     */
    private void checkTermsDisplay() {

        // Terms are skipped when the installed version code is no newer than the recorded one, or
        // when they were accepted. For example, installed 5 with recorded 5 continues. Installed 6
        // with recorded 5 and not accepted shows the terms.
        if (util.getAppVersionCode(SplashActivity.this) <= mPreferenceUtil.getAppVersionCode() ||
                mPreferenceUtil.isTermAccepted())
        {
            //if User already accepted
            //open for download process for categories, Industries and products

            //Record Default unit system into global class
            UtilClass.isMetric = mPreferenceUtil.getPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, true);

            // The files are looked up in the app's private files directory. The cache is used only
            // if all of them exist.
            File categoryFile = getFileStreamPath(UtilClass.CATEGORY_CACHE_FILE_NAME);
            File industryFile = getFileStreamPath(UtilClass.INDUSTRY_CACHE_FILE_NAME);
            File productFile = getFileStreamPath(UtilClass.PRODUCTLIST_CACHE_FILE_NAME);
            File articlFile = getFileStreamPath(UtilClass.ARTICLELIST_CACHE_FILE_NAME);

            if(categoryFile.exists() && industryFile.exists() && productFile.exists() && articlFile.exists() )
            {
                Log.e("Splash", "All data available");
                util.loadCategoryFromFile(SplashActivity.this);
                util.loadIndustryFromFile(SplashActivity.this);
                util.loadProductList(SplashActivity.this);
                util.loadArticleList(SplashActivity.this);

                //this is a validation for empty file
                if((util.parsedProdGroup.dataArray == null || util.parsedProdGroup.dataArray.size() <= 0)
                        && (util.parsedSegmGroup.dataArray == null || util.parsedSegmGroup.dataArray.size() <= 0)
                        )
                {
                    //At least one record required to navigate to home page
                    if (UtilClass.getInstance().isNetworkAvailable(SplashActivity.this)) {
                        // Data is downloaded again only when both the product and segment groups
                        // are empty. One non-empty list is enough to open the home screen.
                        util.callAllDataInitially(SplashActivity.this, true);
                    } else {
                        // Without a network the user stays on the splash screen with a snackbar,
                        // and nothing here retries.
                        util.CreateSnackBar(SplashActivity.this, R.string.no_network,
                                getResources().getColor(R.color.red),findViewById(android.R.id.content));
                    }
                } else {
                    //Navigating to home page with available data
                    util.navigateToHomeScreen(SplashActivity.this);
                }
            }
            else {
                //Start download process;
                if (UtilClass.getInstance().isNetworkAvailable(SplashActivity.this)) {
                    util.callAllDataInitially(SplashActivity.this, true);
                } else {
                    util.CreateSnackBar(SplashActivity.this, R.string.no_network,
                            getResources().getColor(R.color.red),findViewById(android.R.id.content));
                }
            }
        } else {
            // navigate to terms and condition
            navigateToTermsOfUse();
        }
    }


    /**
     * Opens the terms of use screen and closes the splash screen
     */
    private void navigateToTermsOfUse() {
        Intent i = new Intent(SplashActivity.this, TermsofUseActivity.class);
        startActivity(i);
        // Finishing removes the splash screen from the back stack, so Back from the terms screen
        // does not return to it.
        finish();
    }

}
