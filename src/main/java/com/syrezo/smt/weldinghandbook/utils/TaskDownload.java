/*
 * Wraps a Volley string request, with caching turned on, in an AsyncTask. doInBackground only
 * builds the request, passes it to ApplicationState's addToRequestQueue and returns null at once.
 * The result reaches the caller later through the DoWork callback.
 */
package com.syrezo.smt.weldinghandbook.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrezo.smt.weldinghandbook.models.DoWork;
import com.syrezo.smt.weldinghandbook.network.CachingStringRequest;

public class TaskDownload extends AsyncTask<String, Void, Object> {

    private DoWork doWork;
    private Activity activity;
    private String URL;
    private UtilClass util = UtilClass.getInstance();
    private long time;

    public TaskDownload(Activity activity, String URL,long time, DoWork doWork) {
        this.activity = activity;
        this.doWork = doWork;
        this.URL = URL;
        this.time= time;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * params are ignored; the URL and time come from the constructor.
     */
    @Override
    protected Object doInBackground(String... params) {

        CachingStringRequest stringRequest = new CachingStringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the given time is recorded for this URL in
                        // lastcalledTimeTable before workDone runs. A null response triggers no
                        // callback at all, while an error calls workDone(null).
                        if (response != null) {
                            UtilClass.getInstance().lastcalledTimeTable.put(URL, time);
                            doWork.workDone(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                doWork.workDone(null);
            }
        });

        stringRequest.setShouldCache(true);

        ApplicationState.getApplictaionInstance().addToRequestQueue(
                stringRequest, URL);

        return null;
    }
}
