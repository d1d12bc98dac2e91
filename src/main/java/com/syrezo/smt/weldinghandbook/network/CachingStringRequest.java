package com.syrezo.smt.weldinghandbook.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A string request whose cache entry ignores the server's cache headers and uses fixed lifetimes
 * instead.
 */
public class CachingStringRequest extends StringRequest {

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public CachingStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Creates a new GET request.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public CachingStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from Content-Type; Volley falls back to ISO-8859-1 when none is
            // given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support falls back to the platform default
            // charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, parseIgnoreCacheHeaders(response));
    }


    /**
     * Entries are fresh for one minute, then served stale while refreshing, until they expire
     * after 24 hours. Example: now 1,000,000 gives softTtl 1,060,000 and ttl 87,400,000.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now=System.currentTimeMillis();
        Map<String, String> headers=response.headers;
        String eTag = headers.get("ETag");

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = eTag;
        entry.softTtl= now + UtilClass.defaultClientCacheExpiry;
        // 86,400,000 still fits in an int; longer spans need a long operand to avoid overflow.
        entry.ttl = now + 24 * 60 * 60 * 1000;
        String headerValue;
        headerValue=headers.get("Date");
        if (headerValue!=null) {
            entry.serverDate=HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        headerValue = response.headers.get("Last-Modified");
        if (headerValue != null) {
            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        entry.responseHeaders=headers;
        return entry;
    }
}
