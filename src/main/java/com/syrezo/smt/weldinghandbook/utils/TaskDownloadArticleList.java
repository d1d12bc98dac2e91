/*
 * Fetches article details for a list of relation entries by queuing one cached Volley request per
 * entry from the AsyncTask's background method. Each reply is parsed into a ProdArticleData and
 * appended to the shared UtilClass productArticleList, which is created or emptied before any
 * request is queued. An atomic counter holds how many requests are still unanswered. The success
 * and error callbacks both decrement it, and whichever brings it to zero calls
 * doWork.workDone(null) so the caller knows the list is complete.
 */
package com.syrezo.smt.weldinghandbook.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrezo.smt.weldinghandbook.models.DoWork;
import com.syrezo.smt.weldinghandbook.models.ProdArticleData;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.network.CachingStringRequest;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.parsers.ParseArticleId;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskDownloadArticleList extends AsyncTask<String, Void, Object> {
    private UtilClass util = UtilClass.getInstance();
    private DoWork doWork;
    ArrayList<ProdRelationData> productArticleArray;
    /**
     * Count of queued requests not yet answered; both the background loop and the Volley callbacks
     * change it, hence the atomic type.
     */
    AtomicInteger pendindArticleListRequest;
    private Activity activity;

    public TaskDownloadArticleList(Activity activity, ArrayList<ProdRelationData> productArticleArray, DoWork doWork) {
        this.activity = activity;
        this.doWork = doWork;
        this.productArticleArray = productArticleArray;
        pendindArticleListRequest = new AtomicInteger();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        pendindArticleListRequest.set(0);

        // With a null or empty input nothing is queued, the shared list is left as it was, and
        // doWork is never called.
        if (productArticleArray != null && productArticleArray.size() > 0) {
            // An existing shared list is emptied in place, so anything holding the same reference
            // sees the reset rather than a stale list.
            if (util.productArticleList == null) {
                util.productArticleList = new ArrayList<ProdArticleData>();
            } else {
                util.productArticleList.clear();
            }

            for (int i = 0; i < productArticleArray.size(); i++) {

                // For an entry whose id is 42 the URL ends in "?articleId=42"; the same string is
                // also the key in the last-called time table.
                String JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_ARTICLEID_API + "?articleId="
                        + productArticleArray.get(i).id;

                CachingStringRequest stringRequest = new CachingStringRequest(JSON_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Records when this URL last returned a response, keyed by the full
                            // URL.
                            UtilClass.lastcalledTimeTable.put(JSON_URL, System.currentTimeMillis());

                            ParseArticleId parseArticleId = new ParseArticleId();
                            parseArticleId.doParse(response);
                            ProdArticleData pArticleIdRData = parseArticleId.pArticleIdRData;

                            // Entries are added in the order replies arrive, which need not match
                            // the order of productArticleArray.
                            util.productArticleList.add(pArticleIdRData);

                            // release request counter
                            pendindArticleListRequest.decrementAndGet();
                            // Zero means every queued request has answered; with three entries
                            // queued before any reply, the third reply to arrive triggers the
                            // callback.
                            if (pendindArticleListRequest.get() == 0) {
                                Log.e("UTIL", "==pendindRequest 0 -- saveArticleList");
                                doWork.workDone(null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UTIL", "callArticleList err" + error.getMessage());

                        // release request counter
                        pendindArticleListRequest.decrementAndGet();
                        // An error also counts as answered, so one failed id does not block
                        // completion; that id simply adds no entry to the list.
                        if (pendindArticleListRequest.get() == 0) {
                            Log.e("UTIL", "==err pendindRequest 0 -- saveArticleList");
                            doWork.workDone(null);

                        }
                    }
                });

                stringRequest.setShouldCache(true);
                // increase request counter, before the request is queued, since a cached answer
                // can come back on the main thread while this loop is still running
                pendindArticleListRequest.incrementAndGet();
                ApplicationState.getApplictaionInstance().addToRequestQueue(stringRequest, JSON_URL);
            }
        }
        // The result is unused, since output is delivered through the shared list and doWork.
        return null;
    }

}
