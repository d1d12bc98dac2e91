/*
 * Keeps the app's shared product and article data in one lazily created instance, alongside static
 * helpers for units, favourites, network and storage checks, snackbars, keyboard and package info.
 * Raw category and industry responses are parsed into two product-group objects, and each is saved
 * as text in a private file so the lists can be rebuilt from disk. Each source is kept in a
 * category half and an industry half, which are joined into one suggestion list and one article
 * list, category first. callProductList and callArticleList send one request per id from those
 * joined lists and count the replies still pending. When the count reaches zero, the collected
 * details are written to a file with Java serialization, which the load methods read back. The
 * last part builds fixed element range lists for the WRC and DeLong diagrams, applies a Schaeffler
 * mixing formula and converts numbers between text and values in the device locale.
 */
package com.syrezo.smt.weldinghandbook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.CountryActivity;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.models.Data;
import com.syrezo.smt.weldinghandbook.models.DoWork;
import com.syrezo.smt.weldinghandbook.models.ProdArticleData;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.models.ProductIdData;
import com.syrezo.smt.weldinghandbook.models.Rangebar;
import com.syrezo.smt.weldinghandbook.network.CachingStringRequest;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.parsers.ParseArticleId;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductGroups;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductId;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilClass
{
    /**
     * Joined product relations from both groups, category entries followed by industry entries;
     * rebuilt by both add…SearchItems methods and used by callProductList to choose which product
     * ids to request.
     */
    public ArrayList<ProdRelationData> productSuggestionsArray;
    /**
     * Parsed category response, replaced by saveCategoryData and loadCategoryFromFile.
     */
    public ParseProductGroups parsedProdGroup;
    /**
     * Parsed industry response, replaced by saveIndustryData and loadIndustryFromFile.
     */
    public ParseProductGroups parsedSegmGroup;
    /**
     * Joined article relations, category entries first; this is the id source for callArticleList.
     */
    public ArrayList<ProdRelationData> productArticleArray;

    /**
     * Holds one parsed entry per successful product-id response, in the order the replies arrive;
     * serialized to the product list file.
     */
    public ArrayList<ProductIdData> productDetailList;
    /**
     * Same as productDetailList, but for article-id responses and the article list file.
     */
    public ArrayList<ProdArticleData> productArticleList;
    /**
     * Its contents are replaced by createWrcRangeList or createDelongRangeList, whichever ran
     * last.
     */
    public ArrayList<Rangebar> rangeElementsList;

    // Cache data
    public static final String CATEGORY_CACHE_FILE_NAME= "category.txt";
    /**
     * Names of files in the app's private storage, opened with openFileOutput and openFileInput,
     * so no storage permission is needed.
     */
    public static final String INDUSTRY_CACHE_FILE_NAME= "industry.txt";
    public static final String PRODUCTLIST_CACHE_FILE_NAME= "productlist.txt";
    public static final String ARTICLELIST_CACHE_FILE_NAME  = "articlelist.txt";

    /**
     * Set by callAllDataInitially just before the download starts.
     */
    String JSON_URL;

    /**
     * The single shared instance returned by getInstance.
     */
    private static UtilClass utilclass;

    /**
     * Holds the raw preference string from the last getFavItemsArray call.
     */
    private String favItems;
    public static final int REQUEST_ACCESS_EXTERNAL_STORAGE_TC = 1000;
    /**
     * saveFavItemsArray puts this after every item, so a stored string always ends with it unless
     * it is empty.
     */
    public final String favItemsSeperator = "#";

    /**
     * Maps a request URL to the time in milliseconds of its last successful response. It is
     * static, so it outlives a reset through getInstance(true).
     */
    public static Hashtable<String, Long> lastcalledTimeTable = new Hashtable<String, Long>();
    /**
     * 60,000 milliseconds.
     */
    public static final long defaultClientCacheExpiry = 1000 * 60; // 1 min

    /**
     * Each source keeps its own half, so refreshing one source can rebuild the joined lists
     * without parsing the other source again.
     */
    private ArrayList<ProdRelationData> categoryArticleArray;
    private ArrayList<ProdRelationData> industryArticleArray;
    private ArrayList<ProdRelationData> categoryProductArray;
    private ArrayList<ProdRelationData> industryProductArray;

    /**
     * Static default for the whole app; isUnitMetric computes a value for a given locale but does
     * not assign this field.
     */
    public static boolean isMetric = true;

    public boolean firstRefreshCategoryDone=false;
    public boolean firstRefreshIndustryDone=false;
    /**
     * Asset names for loadJSONFromAsset.
     */
    public static final String ASSET_JSON_GRADES = "grades.json";
    public static final String ASSET_JSON_SHIELDS="shields.json";

    /**
     * Private so that instances come only from getInstance.
     */
    private UtilClass()
    { }

    /**
     * Returns the shared instance and creates it on first use. Passing true discards the current
     * one and returns a fresh instance whose lists are all null. Passing false, or no argument,
     * keeps the existing one. Static fields such as lastcalledTimeTable and isMetric are not
     * reset.
     */
    public static UtilClass getInstance(Boolean... resetInstance)
    {
        // Only the first argument is read, and any further ones are ignored.
        if (resetInstance.length > 0) {
            if ((utilclass == null) || resetInstance[0]) {
                utilclass = new UtilClass();
            }
        } else {
            if (utilclass == null) {
                utilclass = new UtilClass();
            }
        }
        return utilclass;
    }

    /**
     * Returns false only for the country codes US, LR and MM. Locale.US gives false and
     * Locale.GERMANY gives true. A locale with no country, such as new Locale("en"), has country
     * "" and gives true.
     */
    public static boolean isUnitMetric(Locale locale) {
        String country = locale.getCountry();
        boolean isImperialUnit = "US".equals(country);
        boolean isImperialUnitLR = "LR".equals(country);
        boolean isImperialUnitMM = "MM".equals(country);
        return !(isImperialUnit || isImperialUnitLR || isImperialUnitMM);
    }


    // Get all favorite saved items as a separated string
    // Separator is #
    public ArrayList<String> getFavItemsArray(Context context) {
        // Always returns a new list, which is empty when the preference is missing or only
        // whitespace.
        ArrayList<String> favItemsArray = new ArrayList<>();
        favItems = AppPreferenceClass.getInstance(context).getPreference(AppPreferenceClass.FAVOURITE_ITEMS, null);
        if(favItems != null && favItems.trim().length() > 0) {
            Log.e("getFavItemsArray", favItems );
            // Relies on the stored string ending with the separator, as saveFavItemsArray writes
            // it. "a#b#" has its last '#' at index 3, leaving "a#b", which splits into [a, b].
            String favStrItems = favItems.substring(0, favItems.lastIndexOf(favItemsSeperator) );
            Log.e("getFavStrItems", favStrItems );
            // adding all items as a list from string of items divided by #
            favItemsArray.addAll(Arrays.asList(favStrItems.split(favItemsSeperator)));
        }
        return favItemsArray;
    }

    /**
     * Writes each item followed by '#', so [a, b] is stored as "a#b#". An empty list stores "",
     * which getFavItemsArray reads as no favourites. An item that itself contains '#' comes back
     * as several items.
     */
    public void saveFavItemsArray(Context context, ArrayList<String> favItemsArray) {
        StringBuilder favItems = new StringBuilder();
        for (String productItem : favItemsArray)
        {
            favItems.append(productItem + favItemsSeperator);
        }
        Log.e("saveFavItemsArray", favItems.toString());
        AppPreferenceClass.getInstance(context).setPreference(AppPreferenceClass.FAVOURITE_ITEMS, favItems.toString());
    }

    /**
     * Returns false when there is no active network, and true only when the active one reports
     * that it is connected.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True on API level 23 and above.
     */
    public static boolean isAPIAboveMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Compares with MEDIA_MOUNTED only, so storage mounted read-only gives false.
     */
    public static boolean isSdCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * True for null, "", the literal text "null", and any string made only of whitespace. "  " and
     * "null" give true; " x " and "NULL" give false.
     */
    public static boolean isBlank(final String value) {
        if (value == null || value.length() == 0 || value.equals("null")) {
            return true;
        }
        int strLen = value.length();
        for (int i = 0; i < strLen; i++) {
            // Returns at the first character that is not whitespace; the loop steps one char at a
            // time and reads the code point at each index.
            if ((Character.isWhitespace(value.codePointAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * When view is null, the snackbar attaches to the activity's focused view. Any exception, for
     * example when no view is available, is caught and no snackbar appears. alertColor is a colour
     * value passed to setBackgroundColor, not a resource id.
     */
    public static void CreateSnackBar(Activity activity, String alertMessage, int alertColor, View view) {
        try {
            if(view==null){
                view = activity.getCurrentFocus();
            }
            Snackbar snackbar = Snackbar.make(view, alertMessage, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(alertColor);
            snackbar.show();
        } catch (Exception e) {

        }
    }

    /**
     * Same as the String version, but the message comes from a string resource id.
     */
    public static void CreateSnackBar(Activity activity, int stringResourceID, int alertColor, View view) {
        try {
            if(view==null){
                view = activity.getCurrentFocus();
            }
            Snackbar snackbar = Snackbar.make(view, stringResourceID, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(alertColor);
            snackbar.show();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the external storage root with "/" and "SyrezoWH/" added, creating that folder if it
     * is absent; "/storage/emulated/0" becomes "/storage/emulated/0/SyrezoWH/". Returns null when
     * the root does not exist. The result of mkdirs is not checked. The method is synchronized on
     * the class.
     */
    public static synchronized String getSWHDirectoryPath() {
        File sdcard = Environment.getExternalStorageDirectory();

        // Directory:
        // SyrezoWH
        if (sdcard.exists()) {
            String directoryPath = sdcard.getAbsolutePath();
            // Adds the separator only when it is missing, so the folder name is joined correctly
            // in both cases.
            if (!directoryPath.endsWith("/")) {
                directoryPath = directoryPath.concat("/");
            }
            directoryPath = directoryPath.concat("SyrezoWH/");
            File directory = new File(directoryPath);
            if (!directory.exists())
                directory.mkdirs();
            return directoryPath;
        }
        return null;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. Returns
     * null on IOException, such as a missing asset name. Used with names like ASSET_JSON_GRADES
     * and ASSET_JSON_SHIELDS.
     */
    public String loadJSONFromAsset(Context context, String  fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Hides the keyboard for the window that holds the view. HIDE_NOT_ALWAYS leaves it open if it
     * was shown with SHOW_FORCED.
     */
    public static void hideSoftKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    //Gets app version code
    public static int getAppVersionCode(Context context)
    {
        // Stays -1 if the app's own package cannot be found.
        int appVersion = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
            {
                appVersion = packageInfo.versionCode;
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return appVersion;
    }

    //get package name
    public static String getPackageName(Context context)
    {
        // Stays "" if the lookup fails; otherwise it is the name read from the app's own
        // PackageInfo.
        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
            {
                packageName = packageInfo.packageName;
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     Determine whether cache should be fetched or not
     based on specified interval
     */
    public boolean shouldFetchCache(String url, long now) {
        // In this class, entries are written only by the product and article response listeners,
        // so a URL that has never answered always gives false.
        boolean fetchCache = false;
        // True only if the URL has answered before and less than defaultClientCacheExpiry has
        // passed. With an entry of 1,000,000 and now 1,050,000, the gap is 50,000 <
        // 60,000, so the result is true. At 1,060,000 the gap equals the expiry and the result is
        // false.
        if (lastcalledTimeTable.containsKey(url) && ((now - lastcalledTimeTable.get(url)) < UtilClass.defaultClientCacheExpiry)) {
            fetchCache = true;
        }
        return fetchCache;
    }

    // =================================== For On app launch Fetch Category and Industry Data  =============================
    public void callAllDataInitially(final Activity activity, final boolean goToNextScreen)
    {
        // Only the product groups (category) endpoint is fetched here.
        JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_GROUPS_API;
        // TaskDownload passes the downloaded body to workDone as an Object, which is cast to
        // String there.
        TaskDownload taskFetch	= new TaskDownload(activity, JSON_URL, System.currentTimeMillis(),  new DoWork<Object>()
        {
               public void workDone(Object object)
               {
                    String webData = (String)object;
                    // Parses the category data, rebuilds the search items and writes the raw text
                    // to the cache file. Navigation happens only after this, once the data is in
                    // memory.
                    saveCategoryData(activity, webData);

                    // Optionally continue to the home screen
                    if(goToNextScreen)
                        navigateToHomeScreen(activity);

                }
        });
        // Starts the download; workDone runs later, when the result arrives.
        taskFetch.execute();
    }

    public void navigateToHomeScreen(Activity activity)
    {
        // finish() after startActivity takes the calling screen off the back stack, so Back does
        // not return to it.
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void navigateToCountrySelection(Activity activity)
    {
        Intent intent = new Intent(activity, CountryActivity.class);
        activity.startActivity(intent);

        activity.finish();
    }


    /**
     * Parsing must come first, because addCategoryProductSearchItems reads the new
     * parsedProdGroup. The unparsed text is saved so loadCategoryFromFile can rebuild everything
     * later. Unlike saveIndustryData, this does not rebuild the article list.
     */
    public void saveCategoryData(Context context, String webData)
    {
        parsedProdGroup = new ParseProductGroups();
        parsedProdGroup.doParse(webData);

        addCategoryProductSearchItems();
        saveCategoryToFile(context, webData);
    }

    /**
     * Parses the data, then rebuilds the industry product half and the industry article half, then
     * caches the raw text.
     */
    public void saveIndustryData(Context context, String webData)
    {
        parsedSegmGroup = new ParseProductGroups();
        parsedSegmGroup.doParse(webData);

        addIndustryProductSearchItems();

        createIndustryArticleList();

        saveIndustryToFile(context, webData);
    }
    //==============================================================================

    //======Search Part==============================================================
    public void addCategoryProductSearchItems()
    {
        // The joined list is rebuilt from scratch with category items first. With categories [A,
        // B] and industry [C], the result is [A, B, C].
        if (this.productSuggestionsArray == null) {
            this.productSuggestionsArray = new ArrayList();
        } else {
            this.productSuggestionsArray.clear();
        }
        if (this.categoryProductArray == null) {
            this.categoryProductArray = new ArrayList();
        } else {
            this.categoryProductArray.clear();
        }
        // Reads the singleton's parsed data through getInstance() rather than this object's own
        // field.
        if ((getInstance().parsedProdGroup != null) && (getInstance().parsedProdGroup.dataArray != null))
        {
            for (int i = 0; i < getInstance().parsedProdGroup.dataArray.size(); i++) {
                Data pgData = getInstance().parsedProdGroup.dataArray.get(i);
                // A group with any missing level of relationships, or with an empty product list,
                // adds nothing.
                if ((pgData != null) && (pgData.dataRelationships != null) && (pgData.dataRelationships.relProducts != null) &&
                        (pgData.dataRelationships.relProducts.relProdData != null) && (pgData.dataRelationships.relProducts.relProdData.size() > 0)) {
                    this.categoryProductArray.addAll(pgData.dataRelationships.relProducts.relProdData);
                }
            }
            this.productSuggestionsArray.addAll(this.categoryProductArray);
        }
        // The industry half is added unchanged from its last build.
        if ((this.industryProductArray != null) && (this.industryProductArray.size() > 0)) {
            this.productSuggestionsArray.addAll(this.industryProductArray);
        }
    }

    /**
     * Mirrors addCategoryProductSearchItems: the existing category half is added first and only
     * the industry half is rebuilt, so the order stays category then industry.
     */
    public void addIndustryProductSearchItems()
    {
        if (this.productSuggestionsArray == null) {
            this.productSuggestionsArray = new ArrayList();
        } else {
            this.productSuggestionsArray.clear();
        }
        if (this.industryProductArray == null) {
            this.industryProductArray = new ArrayList();
        } else {
            this.industryProductArray.clear();
        }
        if ((this.categoryProductArray != null) && (this.categoryProductArray.size() > 0)) {
            this.productSuggestionsArray.addAll(this.categoryProductArray);
        }
        if ((getInstance().parsedSegmGroup != null) && (getInstance().parsedSegmGroup.dataArray != null)) {
            for (int i = 0; i < getInstance().parsedSegmGroup.dataArray.size(); i++) {
                Data pgData = getInstance().parsedSegmGroup.dataArray.get(i);
                if ((pgData != null) && (pgData.dataRelationships != null) && (pgData.dataRelationships.relProducts != null) && (pgData.dataRelationships.relProducts.relProdData != null)) {
                    if (pgData.dataRelationships.relProducts.relProdData.size() > 0) {
                        this.industryProductArray.addAll(pgData.dataRelationships.relProducts.relProdData);
                    }
                }
            }
            this.productSuggestionsArray.addAll(this.industryProductArray);
        }
    }
    //===============================================================================

    //=============Caching Of Category Data===========================================

    public void saveCategoryToFile(Context context , String webData){
        // Overwrites the file with the string's bytes in the platform default charset. Failures
        // are only logged, and the caller cannot tell them apart from success.
        try
        {
            FileOutputStream outputStream = context.openFileOutput(CATEGORY_CACHE_FILE_NAME, context.MODE_PRIVATE);
            outputStream.write(webData.getBytes());
            outputStream.close();
        } catch (Exception e)
        {
            Log.e("UTIL", "category-save failed: "+e.getLocalizedMessage());
        }
    }

    public void saveIndustryToFile(Context context , String webData){
        try
        {
            FileOutputStream outputStream = context.openFileOutput(INDUSTRY_CACHE_FILE_NAME, context.MODE_PRIVATE);
            outputStream.write(webData.getBytes());
            outputStream.close();

        } catch (Exception e)
        {
            Log.e("UTIL", "industry-save failed: "+e.getLocalizedMessage());
        }
    }

    /**
     * Returns false when the file is absent or any step throws. Each line read is added back with
     * a trailing "\n". After parsing, both product halves and both article halves are rebuilt; the
     * industry halves come from whatever parsedSegmGroup holds, and are empty if it is null.
     */
    public boolean loadCategoryFromFile(Context context)
    {
        try
        {
            File file = context.getFileStreamPath(CATEGORY_CACHE_FILE_NAME);
            if(!file.exists())
                return false;

            FileInputStream inputStream = context.openFileInput(CATEGORY_CACHE_FILE_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            StringBuffer stringBuffer = new StringBuffer();
            String lines;
            if (inputStream != null)
            {
                while ((lines = bufferedReader.readLine()) != null) {
                    stringBuffer.append(lines + "\n");
                }
            }
            bufferedReader.close();
            inputStream.close();

            parsedProdGroup = new ParseProductGroups();
            parsedProdGroup.doParse(stringBuffer.toString());

            // Calling both builders leaves productSuggestionsArray as category plus industry. The
            // second call also rebuilds the industry half from the current parsedSegmGroup.
            addCategoryProductSearchItems();
            addIndustryProductSearchItems();

            // Rebuilds both article halves the same way, so productArticleArray ends as category
            // articles followed by industry articles.
            createCategoryArticleList();
            createIndustryArticleList();

            return true;
        } catch (Exception e)
        {
            Log.e("UTIL CategoryFromFile", "==CategoryFromFile failed: "+e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Mirror of loadCategoryFromFile for the industry file: it fills parsedSegmGroup and then
     * rebuilds both halves of both joined lists.
     */
    public boolean loadIndustryFromFile(Context context)
    {
        try
        {
            File file = context.getFileStreamPath(INDUSTRY_CACHE_FILE_NAME);
            if(!file.exists())
                return false;

            FileInputStream inputStream = context.openFileInput(INDUSTRY_CACHE_FILE_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            StringBuffer stringBuffer = new StringBuffer();
            String lines;
            if (inputStream != null)
            {
                while ((lines = bufferedReader.readLine()) != null) {
                    stringBuffer.append(lines + "\n");
                }
            }
            bufferedReader.close();
            inputStream.close();

            parsedSegmGroup = new ParseProductGroups();
            parsedSegmGroup.doParse(stringBuffer.toString());

            addCategoryProductSearchItems();
            addIndustryProductSearchItems();

            createCategoryArticleList();
            createIndustryArticleList();

            return true;
        } catch (Exception e)
        {
            Log.e("UTIL ", "==loadIndustryFromFile failed: "+e.getLocalizedMessage());
            return false;
        }
    }

    //================ Caching Of ProductList Data ================================
    AtomicInteger pendindProductListRequest = new AtomicInteger();
    /**
     * Sends one request per entry in productSuggestionsArray and keeps a count of replies still
     * pending in pendindProductListRequest. Each success or error lowers the count, and whichever
     * reply brings it to zero writes productDetailList to the file. With three ids the count goes
     * to 3, then falls 2, 1, 0, and the third reply triggers the save.
     */
    public void callProductList(final Activity activity)
    {
        // Reset before the loop so the count reflects only this round of requests.
        pendindProductListRequest.set(0);

        // With no suggestions, no request is made and productDetailList is left as it was.
        if(productSuggestionsArray!=null && productSuggestionsArray.size()>0)
        {
            // Start Detail with 0-parameter
            if(productDetailList==null)
                productDetailList = new ArrayList<ProductIdData>();
            else
                productDetailList.clear();

            for(int productID_index=0; productID_index<productSuggestionsArray.size(); productID_index++)
            {
                // A product present in both halves gets one request for each time it appears.
                final String PRODUCT_ID_JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId=" + productSuggestionsArray.get(productID_index).id;
                // =============== Start Asynchronous call for each Product ID Separately =========================================================

                CachingStringRequest optionStringRequest = new CachingStringRequest(PRODUCT_ID_JSON_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String webData) {
                        if(webData!=null)
                        {
                            // Recording the reply time here lets shouldFetchCache report this URL
                            // as fresh for the next minute.
                            UtilClass.getInstance().lastcalledTimeTable.put(PRODUCT_ID_JSON_URL, System.currentTimeMillis());

                            ParseProductId pId = new ParseProductId();
                            pId.doParse(webData);
                            ProductIdData pData = pId.pIdRData;
                            // Entries are added in the order replies arrive, not in the order of
                            // productSuggestionsArray.
                            productDetailList.add(pData);

                            pendindProductListRequest.decrementAndGet();
                            if(pendindProductListRequest.get()==0)
                                saveProductList(activity);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error lowers the count like a success but adds nothing, so a round
                        // that ends in errors can still trigger the save.
                        pendindProductListRequest.decrementAndGet();
                        if(pendindProductListRequest.get()==0)
                            saveProductList(activity);
                    }
                });

                // Lets the request queue keep the response in its cache.
                optionStringRequest.setShouldCache(true);
                // The URL also serves as the request tag.
                ApplicationState.getApplictaionInstance().addToRequestQueue(optionStringRequest, PRODUCT_ID_JSON_URL);
                pendindProductListRequest.incrementAndGet();

            }
        }
    }

    /**
     * Overwrites the file with productDetailList using Java serialization, so every element must
     * be Serializable. Any exception is logged and leaves no usable file.
     */
    public void saveProductList(final Activity activity)
    {
        try
        {
            FileOutputStream fos = activity.openFileOutput(PRODUCTLIST_CACHE_FILE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(productDetailList);
            os.close();
        }
        catch (Exception e)
        {
            Log.d("Utill", "==callProductList>> TaskDownload Exception");
            e.printStackTrace();
        }
    }


    /**
     * Empties productDetailList first, so when it returns false because the file is missing or
     * cannot be read, the list is left empty.
     */
    public boolean loadProductList(Context context)
    {
        if(productDetailList==null)
            productDetailList = new ArrayList<ProductIdData>();
        else
            productDetailList.clear();

        File file = context.getFileStreamPath(PRODUCTLIST_CACHE_FILE_NAME);
        if(!file.exists())
            return false;

        FileInputStream fis = null;
        try
        {
            fis = context.openFileInput(PRODUCTLIST_CACHE_FILE_NAME);
            ObjectInputStream is = new ObjectInputStream(fis);
            // The cast is unchecked; it holds because saveProductList writes an ArrayList of
            // ProductIdData to this file.
            ArrayList<ProductIdData> savedList = (ArrayList<ProductIdData>)is.readObject();
            is.close();
            productDetailList.addAll(savedList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    //==============================================================================

    //========================================================================
    public void createCategoryArticleList()
    {
        if (productArticleArray == null) {
            productArticleArray = new ArrayList<ProdRelationData>();
        } else {
            productArticleArray.clear();
        }
        if (categoryArticleArray == null) {
            categoryArticleArray = new ArrayList<ProdRelationData>();
        } else {
            categoryArticleArray.clear();
        }

        // Only the relations and article levels are checked here; the entry itself is read without
        // a null check.
        if (getInstance().parsedProdGroup != null && (getInstance().parsedProdGroup.dataArray != null))
        {
            for (int i = 0; i < getInstance().parsedProdGroup.dataArray.size(); i++) {
                Data pgData = getInstance().parsedProdGroup.dataArray.get(i);
                if (pgData.dataRelationships != null && (pgData.dataRelationships.relArticles != null)) {
                    if ((pgData.dataRelationships.relArticles.relArtData != null)
                            && (pgData.dataRelationships.relArticles.relArtData.size() > 0)) {
                        categoryArticleArray.addAll(pgData.dataRelationships.relArticles.relArtData);
                    }
                }
            }
            productArticleArray.addAll(categoryArticleArray);
        }
        if ((industryArticleArray != null) && (industryArticleArray.size() > 0)) {
            productArticleArray.addAll(industryArticleArray);
        }
    }

    /**
     * Rebuilds the industry article half from parsedSegmGroup. The joined list is refilled with
     * the existing category half first, then the new industry half.
     */
    public void createIndustryArticleList()
    {
        if (productArticleArray == null) {
            productArticleArray = new ArrayList();
        } else {
            productArticleArray.clear();
        }
        if (industryArticleArray == null) {
            industryArticleArray = new ArrayList();
        } else {
            industryArticleArray.clear();
        }
        if ((this.categoryArticleArray != null) && (this.categoryArticleArray.size() > 0)) {
            productArticleArray.addAll(this.categoryArticleArray);
        }
        if ((getInstance().parsedSegmGroup != null) && (getInstance().parsedSegmGroup.dataArray != null)) {
            for (int i = 0; i < getInstance().parsedSegmGroup.dataArray.size(); i++) {
                Data pgData = getInstance().parsedSegmGroup.dataArray.get(i);
                if ((pgData.dataRelationships != null) && (pgData.dataRelationships.relArticles != null)) {
                    if ((pgData.dataRelationships.relArticles.relArtData != null) && (pgData.dataRelationships.relArticles.relArtData.size() > 0)) {
                        industryArticleArray.addAll(pgData.dataRelationships.relArticles.relArtData);
                    }
                }
            }
            productArticleArray.addAll(industryArticleArray);
        }
    }

    //====================== Caching Of ArticleList =============================
    AtomicInteger pendindArticleListRequest = new AtomicInteger();
    /**
     * Article counterpart of callProductList: one request per entry in productArticleArray,
     * counted in pendindArticleListRequest. The reply that brings the count to zero writes
     * productArticleList to the file.
     */
    public void callArticleList(final Activity activity)
    {
        pendindArticleListRequest.set(0);

        // With no articles, nothing is requested and productArticleList is left unchanged.
        if(productArticleArray!=null && productArticleArray.size()>0)
        {
            // Start Detail with 0-parameter
            if(productArticleList==null)
                productArticleList = new ArrayList<ProdArticleData>();
            else
                productArticleList.clear();

            for(int articleID_index=0; articleID_index<productArticleArray.size(); articleID_index++)
            {
                final String ARTICLE_ID_JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_ARTICLEID_API + "?articleId=" + productArticleArray.get(articleID_index).id;
                // =============== Start Asynchronous call for each Article IDs Separately =========================================================

                CachingStringRequest optionStringRequest = new CachingStringRequest(ARTICLE_ID_JSON_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String webData) {
                        if(webData!=null)
                        {
                            // Records when this article URL last answered, for shouldFetchCache.
                            UtilClass.getInstance().lastcalledTimeTable.put(ARTICLE_ID_JSON_URL, System.currentTimeMillis());

                            ParseArticleId pArticle = new ParseArticleId();
                            pArticle.doParse(webData);
                            ProdArticleData aData = pArticle.pArticleIdRData;
                            productArticleList.add(aData);

                            pendindArticleListRequest.decrementAndGet();
                            if(pendindArticleListRequest.get()==0)
                                saveArticleList(activity);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors count as finished requests but add no entry.
                        pendindArticleListRequest.decrementAndGet();
                        if(pendindArticleListRequest.get()==0)
                            saveArticleList(activity);
                    }
                });

                optionStringRequest.setShouldCache(true);
                ApplicationState.getApplictaionInstance().addToRequestQueue(optionStringRequest, ARTICLE_ID_JSON_URL);
                pendindArticleListRequest.incrementAndGet();

            }
        }
    }

    /**
     * Overwrites the article file with productArticleList using Java serialization; failures are
     * only logged.
     */
    public void saveArticleList(final Activity activity)
    {
        try
        {
            FileOutputStream fos = activity.openFileOutput(ARTICLELIST_CACHE_FILE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(productArticleList);
            os.close();
        }
        catch (Exception e)
        {
            Log.d("Utill", "==callProductList>> TaskDownload Exception");
            e.printStackTrace();
        }
    }


    /**
     * Empties productArticleList first, then returns false if the file is missing or
     * deserialization fails, leaving the list empty.
     */
    public boolean loadArticleList(Context context)
    {
        if(productArticleList==null)
            productArticleList = new ArrayList<ProdArticleData>();
        else
            productArticleList.clear();


        File file = context.getFileStreamPath(ARTICLELIST_CACHE_FILE_NAME);
        if(!file.exists())
            return false;

        FileInputStream fis = null;
        try
        {
            fis = context.openFileInput(ARTICLELIST_CACHE_FILE_NAME);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<ProdArticleData> savedList = (ArrayList<ProdArticleData>)is.readObject();
            is.close();
            productArticleList.addAll(savedList);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    //==================================================================================

    //==================================Delong, Schaeffler and WRC part===================
    public enum DiagramType{DiagramWRC,DiagramDeLong,DiagramSchaeffler}
    /**
     * Formats with at most one fraction digit and no trailing zero: 2.46 gives "2.5" and 3.0 gives
     * "3". Separators follow the default locale.
     */
    public DecimalFormat dfPattern = new DecimalFormat("#.#");


    // base - ((base - mid) * factor), where mid is the average of the second and third values
    public Double calculateSchaefflerNickelEqvAlloy(Double fillerValue, Double base1Value,
                                              Double base2Value, Double alloyFactor)
    {
        // Moves the filler value toward the average of the two base values by alloyFactor. Filler
        // 10, bases 4 and 6, factor 0.3 gives mid 5 and result 10 − 5 × 0.3 = 8.5. A factor of 0
        // returns the filler value and 1 returns the mid value. Passing a null argument throws
        // NullPointerException on unboxing.
        Double midElement = (base1Value + base2Value)/2;

        return fillerValue - ((fillerValue - midElement) * alloyFactor);
    }

    // base - ((base - mid) * factor), where mid is the average of the second and third values
    public Double calculateSchaefflerCrEqvAlloy(Double fillerValue, Double base1Value,
                                                        Double base2Value, Double alloyFactor)
    {
        // Same formula as the nickel version: filler 20, bases 16 and 18, factor 0.5 gives mid 17
        // and result 18.5.
        Double midElement = (base1Value + base2Value)/2;
        return fillerValue - ((fillerValue - midElement) * alloyFactor);
    }

    /**
     * Fills rangeElementsList with seven element ranges in a fixed order. In these constants each
     * stop value is 0.7 times the start value and each end value is 1.3 times it: chromium 19.7
     * gives 13.79 and 25.61.
     */
    public void createWrcRangeList(Context context){
        // WRC constant data
        double carbonStartValue = 0.017;
        double carbonEndRangeValue = 0.022;
        double carbonStopValue = 0.012;

        double chromiumStartValue = 19.7;
        double chromiumEndRangeValue = 25.61;
        double chromiumStopValue = 13.79;

        double molybdenumStartValue = 0.1;
        double molybdenumEndRangeValue = 0.13;
        double molybdenumStopValue = 0.07;

        double nickelStartValue = 10.7;
        double nickelEndRangeValue = 13.91;
        double nickelStopValue = 7.49;

        double copperStartValue = 0.12;
        double copperEndRangeValue = 0.156;
        double copperStopValue = 0.084;

        double niobiumStartValue = 0.01;
        double niobiumEndRangeValue = 0.013;
        double niobiumStopValue = 0.007;

        double nitrogenStartValue = 0.06;
        double nitrogenEndRangeValue = 0.078;
        double nitrogenStopValue = 0.042;

        // The Rangebar constructor takes name, start, stop and end in that order, so the stop
        // value is passed before the end value.
        Rangebar carbonRange = new Rangebar(context.getString(R.string.carbon), carbonStartValue, carbonStopValue, carbonEndRangeValue);
        Rangebar chromiumRange = new Rangebar(context.getString(R.string.chromium), chromiumStartValue, chromiumStopValue, chromiumEndRangeValue);
        Rangebar molybdenumRange = new Rangebar(context.getString(R.string.molybdenum), molybdenumStartValue, molybdenumStopValue, molybdenumEndRangeValue);
        Rangebar nickelRange = new Rangebar(context.getString(R.string.nickel), nickelStartValue, nickelStopValue, nickelEndRangeValue);
        Rangebar copperRange = new Rangebar(context.getString(R.string.copper), copperStartValue, copperStopValue, copperEndRangeValue);
        Rangebar niobiumRange = new Rangebar(context.getString(R.string.niobium), niobiumStartValue, niobiumStopValue, niobiumEndRangeValue);
        Rangebar nitrogenRange = new Rangebar(context.getString(R.string.nitrogen), nitrogenStartValue, nitrogenStopValue, nitrogenEndRangeValue);

        // Writes through getInstance(), so the singleton's list is the one replaced, even when
        // this method is called on another instance.
        if(getInstance().rangeElementsList==null)
        {
            getInstance().rangeElementsList = new ArrayList<Rangebar>();
        }
        else
        {
            getInstance().rangeElementsList.clear();
        }

        getInstance().rangeElementsList.add(carbonRange);
        getInstance().rangeElementsList.add(chromiumRange);
        getInstance().rangeElementsList.add(molybdenumRange);
        getInstance().rangeElementsList.add(nickelRange);
        getInstance().rangeElementsList.add(copperRange);
        getInstance().rangeElementsList.add(niobiumRange);
        getInstance().rangeElementsList.add(nitrogenRange);
    }

    /**
     * DeLong version of createWrcRangeList: eight ranges, adding silicon and manganese and leaving
     * out copper. The same 0.7 and 1.3 ratios apply; silicon 0.4 gives 0.28 and 0.52.
     */
    public void createDelongRangeList(Context context){
        // DeLong constant data
        double carbonStartValue = 0.017;
        double carbonEndRangeValue = 0.022;
        double carbonStopValue = 0.012;

        double siliconStartValue = 0.4;
        double siliconEndRangeValue = 0.52;
        double siliconStopValue = 0.28;

        double manganeseStartValue = 1.8;
        double manganeseEndRangeValue = 2.34;
        double manganeseStopValue = 1.26;

        double chromiumStartValue = 19.7;
        double chromiumEndRangeValue = 25.61;
        double chromiumStopValue = 13.79;

        double molybdenumStartValue = 0.1;
        double molybdenumEndRangeValue = 0.13;
        double molybdenumStopValue = 0.07;

        double nickelStartValue = 10.7;
        double nickelEndRangeValue = 13.91;
        double nickelStopValue = 7.49;

        double niobiumStartValue = 0.01;
        double niobiumEndRangeValue = 0.013;
        double niobiumStopValue = 0.007;

        double nitrogenStartValue = 0.06;
        double nitrogenEndRangeValue = 0.078;
        double nitrogenStopValue = 0.042;


        Rangebar carbonRange = new Rangebar(context.getString(R.string.carbon), carbonStartValue, carbonStopValue, carbonEndRangeValue);
        Rangebar siliconRange = new Rangebar(context.getString(R.string.silicon), siliconStartValue, siliconStopValue, siliconEndRangeValue);
        Rangebar manganeseRange = new Rangebar(context.getString(R.string.manganese), manganeseStartValue, manganeseStopValue, manganeseEndRangeValue);

        Rangebar chromiumRange = new Rangebar(context.getString(R.string.chromium), chromiumStartValue, chromiumStopValue, chromiumEndRangeValue);
        Rangebar molybdenumRange = new Rangebar(context.getString(R.string.molybdenum), molybdenumStartValue, molybdenumStopValue, molybdenumEndRangeValue);
        Rangebar nickelRange = new Rangebar(context.getString(R.string.nickel), nickelStartValue, nickelStopValue, nickelEndRangeValue);

        Rangebar niobiumRange = new Rangebar(context.getString(R.string.niobium), niobiumStartValue, niobiumStopValue, niobiumEndRangeValue);
        Rangebar nitrogenRange = new Rangebar(context.getString(R.string.nitrogen), nitrogenStartValue, nitrogenStopValue, nitrogenEndRangeValue);

        if(getInstance().rangeElementsList==null)
        {
            getInstance().rangeElementsList = new ArrayList<Rangebar>();
        }
        else
        {
            getInstance().rangeElementsList.clear();
        }

        getInstance().rangeElementsList.add(carbonRange);
        getInstance().rangeElementsList.add(siliconRange);
        getInstance().rangeElementsList.add(manganeseRange);
        getInstance().rangeElementsList.add(chromiumRange);
        getInstance().rangeElementsList.add(molybdenumRange);
        getInstance().rangeElementsList.add(nickelRange);
        getInstance().rangeElementsList.add(niobiumRange);
        getInstance().rangeElementsList.add(nitrogenRange);
    }

    // Format The string value based on device Locals Decimal Symbol
    public double localDecimalSeperatorToDouble(String textValue) {
        // Assumes the default NumberFormat is a DecimalFormat, which the cast requires.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        char decimalSeperator = format.getDecimalFormatSymbols().getDecimalSeparator();
        // Replace found decimal separator with dot
        return Double.parseDouble(textValue.replace(Character.toString(decimalSeperator), "."));
    }

    /**
     * Formats the value for the default locale with grouping and no trailing zeros. It shows at
     * most ten fraction digits, or at most numberOfFractionDigitAllowed when
     * isDecimalFormatLimited is true. In en-US, 1234.5 gives "1,234.5", 2.456 with a limit of 2
     * gives "2.46", and 3.0 gives "3".
     */
    public String displayLocalizedDefaultFormat(double value, boolean isDecimalFormatLimited,
                                                int numberOfFractionDigitAllowed) {
        Locale locale = Locale.getDefault();

        NumberFormat nbrFormat = NumberFormat.getInstance(locale);
        nbrFormat.setMaximumFractionDigits(10);
        if (isDecimalFormatLimited) {
            // Replaces the default of ten; NumberFormat treats a negative limit as zero.
            nbrFormat.setMaximumFractionDigits(numberOfFractionDigitAllowed);
        }
        // A minimum of zero drops trailing zeros, so 3.0 shows as "3".
        nbrFormat.setMinimumFractionDigits(0);
        return nbrFormat.format(value);
    }

}
