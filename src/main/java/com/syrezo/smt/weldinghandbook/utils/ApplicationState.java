package com.syrezo.smt.weldinghandbook.utils;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;

/**
 * The app's Application (named in the manifest). Gives a context to code that has none, and adds
 * tagged requests to VollySingleton's one queue, so cancelRequestQueue(tag) cancels them.
 */
public class ApplicationState extends Application {
    private static ApplicationState applicationInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstance = this;
    }

    public static Context getAppContext() {
        return applicationInstance.getApplicationContext();
    }

    public static ApplicationState getApplictaionInstance() {
        return applicationInstance;
    }

    public RequestQueue getRequestQueue() {
        return VollySingleton.getVollySingleton().getRequestQueue();
    }

    /**
     * The tag is what VollySingleton.cancelRequestQueue is later called with.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        VollySingleton.getVollySingleton().addToRequestQueue(req);
    }
}
