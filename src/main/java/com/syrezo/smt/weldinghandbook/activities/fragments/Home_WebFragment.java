/*
 * Shows a page in a WebView and sets the HomeActivity toolbar from the URL, title and caller
 * string passed through newInstance. onCreateView reads those arguments, sets the title and
 * navigation icon, and wires the navigation click so it opens the menu when the caller is
 * "HomeActivity" and goes back otherwise. http and https pages go through MyWebViewClient, which
 * shows the progress view while each page loads. The fragment keeps one static instance.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;

public class Home_WebFragment extends Fragment {
    private static Home_WebFragment webFragment;
    private View progressView;
    private TextView tv_title;
    String comingFrom = "";
    String url = "";

    /**
     * Each call reuses the single stored instance and replaces its arguments with a new Bundle
     * under the keys URL, TITLE and CAMEFROM, which onCreateView reads back.
     */
    public static Home_WebFragment newInstance(String url, String title, String camefrom) {
        if (webFragment == null)
            webFragment = new Home_WebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", title);
        bundle.putString("CAMEFROM", camefrom);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_web_fragment, container, false);
        if (view != null) {

            progressView = view.findViewById(R.id.loading);
            progressView.setVisibility(View.VISIBLE);

            WebView webView = (WebView) view.findViewById(R.id.webview);
            webView.setVisibility(View.VISIBLE);
            progressView = view.findViewById(R.id.loading);
            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(false);
            Bundle b = getArguments();
            // comingFrom stays "" when CAMEFROM is absent or null, which counts as not coming from
            // HomeActivity.
            if (b.containsKey("CAMEFROM") && b.getString("CAMEFROM") != null) {
                comingFrom = b.getString("CAMEFROM");
                Log.d("WEB Frag>>CAMEFROM", comingFrom);
            }
            if (b.containsKey("TITLE") && b.getString("TITLE") != null) {
                if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(b.getString("TITLE"));
                    ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                    // The match ignores case: "HomeActivity" gets the drawer icon, and any other
                    // caller, e.g. "WeldingTechnology" from Home_WeldingTech_Fragment, gets the
                    // back arrow.
                    if (comingFrom.equalsIgnoreCase("HomeActivity"))
                        ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_drawer);
                    else
                        ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
                }
            }
            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same comparison as the icon choice, so icon and action agree: the menu for
                    // HomeActivity, and the activity's onBackPressed for every other caller.
                    if (comingFrom.equalsIgnoreCase("HomeActivity"))
                        ((HomeActivity) getActivity()).onMenuPressed();
                    else
                        ((HomeActivity) getActivity()).onBackPressed();
                }
            });

            if (b.containsKey("URL") && b.getString("URL") != null) {
                url = b.getString("URL");
                System.out.println("url: " + url);
                // http and https URLs are loaded through MyWebViewClient, which shows the progress
                // view until onPageFinished; other URLs, the app's own asset pages, are loaded with
                // no client set and no progress view.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    MyWebViewClient mWebClient = new MyWebViewClient();
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.setWebViewClient(mWebClient);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
                    // Called directly to start the first load: it shows the progress view that was
                    // just hidden above and loads the URL, and onPageFinished hides it again.
                    mWebClient.shouldOverrideUrlLoading(webView, b.getString("URL"));
                } else {
                    progressView.setVisibility(View.GONE);
                    // No client is set on this path, so the progress view stays hidden for this
                    // load.
                    webView.loadUrl(b.getString("URL"));
                }
            }
        }

        return view;
    }

    /**
     * Keeps each navigation inside this WebView: returning true after loadUrl tells the WebView
     * the client has handled the URL, and the progress view shows until onPageFinished.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressView.setVisibility(View.VISIBLE);
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.setVisibility(View.GONE);
        }
    }
}
