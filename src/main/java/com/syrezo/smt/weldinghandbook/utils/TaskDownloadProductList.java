/*
 * Downloads product details for a list of suggestion entries. The AsyncTask's background method
 * queues one cached Volley request per entry, and each reply is parsed into a ProductIdData and
 * appended to the shared UtilClass productDetailList, which is created or emptied just before. An
 * atomic counter holds how many requests are still outstanding. The success and error callbacks
 * both decrement it, and the one that reaches zero calls doWork.workDone(null) to signal that the
 * list is complete.
 */
package com.syrezo.smt.weldinghandbook.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrezo.smt.weldinghandbook.models.DoWork;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.models.ProductIdData;
import com.syrezo.smt.weldinghandbook.network.CachingStringRequest;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductId;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskDownloadProductList extends AsyncTask<String, Void, Object> {
    private UtilClass util = UtilClass.getInstance();
    private DoWork doWork;
    ArrayList<ProdRelationData> productSuggestionsArray;
    /**
     * Number of requests queued but not yet answered; it is shared between the loop and the
     * response callbacks, so it is atomic.
     */
    AtomicInteger pendindProductListRequest;
    private Activity activity;

    public TaskDownloadProductList(Activity activity, ArrayList<ProdRelationData> productSuggestionsArray, DoWork doWork) {
        this.activity = activity;
        this.doWork = doWork;
        this.productSuggestionsArray = productSuggestionsArray;
        pendindProductListRequest = new AtomicInteger();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        pendindProductListRequest.set(0);

        // A null or empty suggestion list queues nothing, leaves productDetailList unchanged and
        // never calls doWork.
        if (productSuggestionsArray != null && productSuggestionsArray.size() > 0) {
            // Clearing in place rather than replacing keeps existing references to the shared list
            // valid.
            if (util.productDetailList == null) {
                util.productDetailList = new ArrayList<ProductIdData>();
            } else {
                util.productDetailList.clear();
            }

            for (int i = 0; i < productSuggestionsArray.size(); i++) {

                // An entry with id 7 yields a URL ending in "?productId=7", which also serves as
                // the key in the last-called time table.
                String JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId="
                        + productSuggestionsArray.get(i).id;

                CachingStringRequest stringRequest = new CachingStringRequest(JSON_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Stores the time this URL last answered, keyed by the whole URL.
                            UtilClass.lastcalledTimeTable.put(JSON_URL, System.currentTimeMillis());

                            ParseProductId parseProductId = new ParseProductId();
                            parseProductId.doParse(response);
                            ProductIdData pIdRData = parseProductId.pIdRData;

                            // Details are appended in arrival order, not in the order of
                            // productSuggestionsArray.
                            util.productDetailList.add(pIdRData);

                            // release request counter
                            pendindProductListRequest.decrementAndGet();
                            // Reaching zero means no reply is outstanding; with four entries
                            // queued before any reply, the fourth answer to arrive notifies
                            // doWork.
                            if (pendindProductListRequest.get() == 0) {
                                Log.e("UTIL", "==pendindRequest 0 -- saveProductList");
                                doWork.workDone(null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UTIL", "callProductList err" + error.getMessage());

                        // release request counter
                        pendindProductListRequest.decrementAndGet();
                        // Failures are counted down too, so completion still fires; the failed
                        // product just has no entry in productDetailList.
                        if (pendindProductListRequest.get() == 0) {
                            Log.e("UTIL", "==err pendindRequest 0 -- saveProductList");
                            doWork.workDone(null);

                        }
                    }
                });

                // Lets Volley store the response so that a repeated request for the same URL can
                // be served from its cache.
                stringRequest.setShouldCache(true);
                // increase request counter, before the request is queued, since a cached answer
                // can come back on the main thread while this loop is still running
                pendindProductListRequest.incrementAndGet();
                ApplicationState.getApplictaionInstance().addToRequestQueue(stringRequest, JSON_URL);
            }
        }
        // Nothing is returned, because results reach the caller through productDetailList and
        // doWork.
        return null;
    }

}
