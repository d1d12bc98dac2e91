/*
 * Keeps one Volley RequestQueue and one ImageLoader for the whole process. Both are created lazily
 * on the first getVollySingleton call, using the application context held by ApplicationState, and
 * images are cached in a BitmapLruCache. Callers fetch the instance, then queue requests through
 * addToRequestQueue and cancel them by tag.
 */
package com.syrezo.smt.weldinghandbook.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrezo.smt.weldinghandbook.utils.ApplicationState;

public class VollySingleton {
    private static VollySingleton vollySingleton;
    private RequestQueue mRequestQueue;
    public ImageLoader imageLoader;

    private VollySingleton() {
        mRequestQueue = Volley.newRequestQueue(ApplicationState.getAppContext());
        imageLoader = new ImageLoader(mRequestQueue,
                new BitmapLruCache());
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a queue.
     */
    public static synchronized VollySingleton getVollySingleton() {
        if (vollySingleton == null) {
            vollySingleton = new VollySingleton();
            return vollySingleton;
        } else {
            return vollySingleton;
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ApplicationState.getAppContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Cancels queued or in-flight requests whose tag equals the given string.
     */
    public void cancelRequestQueue(String requestTag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(requestTag);
        }

    }
}
