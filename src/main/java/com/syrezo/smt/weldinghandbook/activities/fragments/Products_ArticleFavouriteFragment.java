/*
 * Shows one product article, chosen by id, as a header and a web page inside
 * ProductsDetailFavouriteActivity. onCreateView first looks for the id in UtilClass's shared
 * productArticleList, and a match is shown at once through initArticle. Otherwise the article is
 * fetched from the article-id API with Volley when the network is available, parsed with
 * ParseArticleId and then shown; without a network only a snackbar appears. initArticle is the
 * single display path: it sets the header from the article's attributes and loads its external
 * link through MyWebViewClient, which drives the loading view.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.models.ProdArticleData;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;
import com.syrezo.smt.weldinghandbook.parsers.ParseArticleId;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class Products_ArticleFavouriteFragment extends Fragment {

    private final String TAG = "ProdArticleFavFragment";
    /**
     * Single shared instance; newInstance reuses it and swaps its arguments.
     */
    private static Products_ArticleFavouriteFragment thisFragment;
    String dataID, parentID;
    private Context mContext;
    /**
     * The article on display, set by the list lookup or by a parsed response, and compared by
     * sendRequest to avoid fetching it again.
     */
    ProdArticleData thisArticlesData;
    TextView tv_details_header;
    WebView webview;
    MyWebViewClient mWebClient;
    LinearLayout ll_loading;
    private InputMethodManager imm;
    private String VolleyRequestTag = "";
    /**
     * Built in sendRequest and used both as the request URL and as the key in lastcalledTimeTable.
     */
    String JSON_URL = "";
    ParseArticleId parsedProductArticleIdItem;


    public static Products_ArticleFavouriteFragment newInstance(String articleID) {
        if (thisFragment == null)
            thisFragment = new Products_ArticleFavouriteFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id",articleID);
        thisFragment.setArguments(bundle);
        return thisFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_products_article_detail_favourite, container, false);

        getActivity().invalidateOptionsMenu();

        // Needed for the options-menu callbacks below to run for this fragment.
        setHasOptionsMenu(true);

        tv_details_header = (TextView) view.findViewById(R.id.tv_details_header);

        webview = (WebView) view.findViewById(R.id.wv_article);
        mWebClient = new MyWebViewClient();
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(mWebClient);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        // Shown until initArticle or a finished page load hides it; it stays up if the request
        // fails.
        ll_loading.setVisibility(View.VISIBLE);
        if (((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar() != null) {
            ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.articles));
            ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Relies on the arguments set by newInstance, because a fragment created without arguments
        // has none to read.
        dataID = getArguments().getString("id");

        boolean articleFound = false;

        // A null or empty list skips the search and goes straight to the network branch.
        if (UtilClass.getInstance().productArticleList != null && UtilClass.getInstance().productArticleList.size() > 0) {

            for (ProdArticleData thatArticlesData : UtilClass.getInstance().productArticleList) {
                // Ids are compared ignoring case and the first match wins; e.g. dataID "a12"
                // matches a list entry with id "A12".
                if (thatArticlesData.id.equalsIgnoreCase(dataID)) {
                    articleFound = true;
                    thisArticlesData = thatArticlesData;
                    break;
                }
            }

            if (articleFound)
                initArticle();
            else {
                // Without a match, this makes the same network-or-snackbar choice as the
                // empty-list branch below.
                if (UtilClass.getInstance().isNetworkAvailable(getActivity()))
                    sendRequest(dataID);
                else
                    UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), null);
            }
        } else {
            if (UtilClass.getInstance().isNetworkAvailable(getActivity()))
                sendRequest(dataID);
            else
                UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), null);
        }
        return view;
    }


    /**
     * Hides the loading view first; then, if a link exists, shouldOverrideUrlLoading shows it
     * again until onPageFinished. With null data nothing loads and the loading view simply stays
     * hidden.
     */
    private void initArticle() {
        ll_loading.setVisibility(View.GONE);
        if (thisArticlesData != null) {
            if (((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar() != null)
                ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.articles));
            if (thisArticlesData.dataProdArticleAttributes != null)
                tv_details_header.setText(thisArticlesData.dataProdArticleAttributes.name);
            if (thisArticlesData.dataLinks != null)
                mWebClient.shouldOverrideUrlLoading(webview, thisArticlesData.dataLinks.external);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_products_detail_favourite, menu);
        Log.e(TAG, "onCreateOptionsMenu");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.e(TAG, "onPrepareOptionsMenu");

        // Hides every item, including those just inflated from menu_products_detail_favourite, so
        // none show while this fragment is displayed.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button leaves the fragment through the activity's back handling.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        getActivity().onBackPressed();
    }


    private void sendRequest(String dataID) {
        VolleyRequestTag = "ArticleID";
        // Example: dataID "42" gives BASE_URL + PRODUCT_ARTICLEID_API + "?articleId=42".
        JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_ARTICLEID_API + "?articleId=" + dataID;

        // A request is sent unless shouldFetchCache returns true and the article held is this one;
        // then the held article is shown again.
        if (!UtilClass.getInstance().shouldFetchCache(JSON_URL, System.currentTimeMillis())
                || thisArticlesData == null || !thisArticlesData.id.equalsIgnoreCase(dataID)) {

            StringRequest stringRequest = new StringRequest(JSON_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("onResponse: " + response);
                    if (response != null) {
                        // Records the response time under the same URL string that sendRequest
                        // passes to shouldFetchCache.
                        UtilClass.getInstance().lastcalledTimeTable.put(JSON_URL, System.currentTimeMillis());
                        parsedProductArticleIdItem = new ParseArticleId();
                        parsedProductArticleIdItem.doParse(response);
                        // The parsed article replaces any held one; if it is null, initArticle
                        // only hides the loading view.
                        thisArticlesData = parsedProductArticleIdItem.pArticleIdRData;
                        initArticle();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("onErrorResponse: " + error.toString());
                    // initArticle is not called here, so the loading view stays visible behind the
                    // toast.
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            RequestQueue queue = VollySingleton.getVollySingleton().getRequestQueue();
            // Tagged so onDestroy can cancel by the same tag.
            stringRequest.setTag(VolleyRequestTag);
            queue.add(stringRequest);
        } else {
            Log.d("Article", "==network not called");
            initArticle();
        }
    }


    @Override
    public void onDestroy() {
        // Uses the tag from sendRequest; it is still empty if no request was sent. The request is
        // sent once per view, so it is cancelled only when the fragment goes, not when it stops.
        VollySingleton.getVollySingleton().cancelRequestQueue(VolleyRequestTag);
        super.onDestroy();
    }


    /**
     * Keeps link navigation inside this WebView: returning true after loadUrl marks the URL as
     * handled, and ll_loading stays visible from the start of each load until onPageFinished.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ll_loading.setVisibility(View.VISIBLE);
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ll_loading.setVisibility(View.GONE);
        }
    }
}
