/*
 * Shows the product groups for the user's stored country as a two-column grid, and opens a group's
 * page in Home_WebFragment when it is tapped. The rows come from UtilClass's shared
 * parsedProdGroup: renderCategoryList copies them into mCategoryArray and swaps in either the
 * category adapter or a one-row no-result adapter. sendRequestforCategory builds the groups URL
 * from the stored ApiCountry and either reads the Volley cache or downloads through
 * callNetworkCategory. Both paths hand the response to UtilClass.saveCategoryData and then render
 * again. Requests are sent once per UtilClass instance on first view creation, and again on each
 * pull to refresh.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.android.volley.Cache;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.adapters.CategoryListAdapter;
import com.syrezo.smt.weldinghandbook.adapters.NoResultAdapter;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.models.Data;
import com.syrezo.smt.weldinghandbook.models.DoWork;
import com.syrezo.smt.weldinghandbook.models.RecyclerItemClickListener;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.ApplicationState;
import com.syrezo.smt.weldinghandbook.utils.TaskDownload;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;
import com.syrezo.smt.weldinghandbook.widget.FadeInAnimator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Home_StartCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView rv_category;
    /**
     * Shown when the view is built and hidden by the first renderCategoryList, which runs before
     * onCreateView returns.
     */
    LinearLayout ll_loading;
    /**
     * Volley tag whose queued requests onStop cancels.
     */
    String VolleyRequestProductTag = "ProductGroups";
    /**
     * Static so newInstance hands out the same fragment until it is destroyed, and mCategoryArray
     * survives between views.
     */
    private static Home_StartCategoryFragment categoriesFragment = null;

    private final String TAG = "CategoryFragment";
    private SwipeRefreshLayout swipe_refresh_category;

    private SearchView mSearchView = null;
    private MenuItem searchItem;
    private SimpleCursorAdapter sugAdapter;
    private InputMethodManager imm;
    private FragmentManager fragmentManager;
    private Context mContext;

    private CategoryListAdapter rvCategoryAdapter;
    private NoResultAdapter noListAdapter;

    /**
     * Backing list that both adapters are built on, so click positions index it directly. It lives
     * on the fragment, not the view, and is refilled rather than replaced.
     */
    private ArrayList<Data> mCategoryArray;


    public Home_StartCategoryFragment() {
    }

    /*this static is only public method to get Instance of Fragment*/
    public static Home_StartCategoryFragment newInstance() {
        // The fragment is reset to null in onDestroy, so the first call after that creates a new
        // one.
        if (categoriesFragment == null)
            categoriesFragment = new Home_StartCategoryFragment();
        return categoriesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_tab_product_list_fragment, null);
        Log.e(TAG, "onCreateView");
        if (rootView != null) {
            imm = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

            ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
            ll_loading.setVisibility(View.VISIBLE);

            swipe_refresh_category = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_category);
            rv_category = (RecyclerView) rootView.findViewById(R.id.rv_category);
            // Cleared so that a rebuilt view does not briefly show rows from the previous one;
            // renderCategoryList refills it below.
            if (mCategoryArray == null)
                mCategoryArray = new ArrayList<>();
            else
                mCategoryArray.clear();

            rvCategoryAdapter = new CategoryListAdapter(mCategoryArray, getActivity(), true);
            rv_category.setItemAnimator(new FadeInAnimator());
            rv_category.setHasFixedSize(true);
            // Two rows share each line of the grid.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            rv_category.setLayoutManager(glm);
            rv_category.setAdapter(rvCategoryAdapter);
            // This second animator replaces the FadeInAnimator set above.
            rv_category.setItemAnimator(new DefaultItemAnimator());

            swipe_refresh_category.setOnRefreshListener(this);

            getActivity().invalidateOptionsMenu();
            // Unlike the My Products screen, this screen contributes the start menu to the
            // toolbar.
            setHasOptionsMenu(true);
            if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.products));
                ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_drawer);
            }

            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onMenuPressed();
                }
            });

            clearSearchView();

            //On Item_Rv Click listener going to new_Fragment
            rv_category.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // In the empty state, this returns the placeholder Data row added by
                    // renderCategoryList.
                    Data item = mCategoryArray.get(position);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // The web fragment replaces whatever container holds this fragment's view, so
                    // getView() must be non-null when a row is tapped.
                    ft.replace(((ViewGroup) getView().getParent()).getId(), Home_WebFragment.newInstance(item.dataAttributes.productUrl, "Products", "StartCategory"));
                    // Pressing back pops this transaction and returns to the grid.
                    ft.addToBackStack("Products");
                    ft.commit();

                }
            }));

            // Fills the grid at once from whatever group data UtilClass already holds, before any
            // request.
            renderCategoryList();

        }


        /*We need to make firstRefresh during initial loading*/
        if ((!UtilClass.getInstance().firstRefreshCategoryDone)) {
            Log.e("CATG", "firstRefreshCategoryDone");
            /*Here checking whether user is selecting any country else not*/
            String prefCountry = AppPreferenceClass.getInstance(getContext()).getPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, null);

            // With no stored country, the flag stays false, so a later onCreateView tries again
            // once a country has been chosen.
            if (prefCountry != null) {
                /*No more Initialized */
                UtilClass.getInstance().firstRefreshCategoryDone = true;

                sendRequestforCategory();
            }
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.menu_tool_start, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Makes every inflated item visible, including any that another screen's menu logic had
        // hidden.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(true);
        }
        try {
            // Passing false only changes the text; it does not submit a query.
            if (mSearchView != null)
                mSearchView.setQuery("", false);
        } catch (Exception e) {

        }
    }


    //Helper Method
    private void renderCategoryList() {

        ll_loading.setVisibility(View.GONE);

        if (swipe_refresh_category.isRefreshing()) {
            swipe_refresh_category.setRefreshing(false);
        }

        // A null list is only created here and not filled, so it falls through to the empty state
        // below.
        if (mCategoryArray == null)
            mCategoryArray = new ArrayList<>();
        else {
            ArrayList<Data> tempDataArray = UtilClass.getInstance().parsedProdGroup.dataArray;
            if ((tempDataArray != null)) {
                /*So that to avoid any changes for parent*/
                mCategoryArray.clear();
                mCategoryArray.addAll(tempDataArray);
            }
        }

        // When there is at least one group, the grid uses the real adapter. Otherwise the list is
        // reduced to a single blank Data, and NoResultAdapter draws that one row.
        if (mCategoryArray.size() > 0) {
            rvCategoryAdapter = new CategoryListAdapter(mCategoryArray, getActivity(), true);

            rv_category.setAdapter(rvCategoryAdapter);
            rvCategoryAdapter.notifyDataSetChanged();
        } else {
            mCategoryArray.clear();
            mCategoryArray.add(new Data());
            noListAdapter = new NoResultAdapter(getActivity(), mCategoryArray);
            rv_category.setAdapter(noListAdapter);
            noListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Network availability is checked before the stored country, so going offline always ends
        // with the snackbar and a stopped spinner.
        if (UtilClass.getInstance().isNetworkAvailable(getActivity())) {
            swipe_refresh_category.setRefreshing(true);
            /*Here checking whether user is selecting any country else not*/
            String prefCountry = AppPreferenceClass.getInstance(getContext()).getPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, null);
            // Without a stored country no request is sent, and the spinner stops.
            if (prefCountry != null) {
                sendRequestforCategory();
            } else {
                swipe_refresh_category.setRefreshing(false);
            }
        } else {
            UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), rv_category);
            if (swipe_refresh_category.isRefreshing()) {
                swipe_refresh_category.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Let go with its views and activity, so the next newInstance builds a fresh fragment.
        if (categoriesFragment == this)
            categoriesFragment = null;
    }

    @Override
    public void onResume() {
        // Each time the screen comes back, it shows the full grid with an empty, unfocused,
        // collapsed search.
        clearSearchView();
        if (searchItem != null)
            searchItem.collapseActionView();
        super.onResume();
    }

    private void clearSearchView() {
        if (mSearchView != null) {
            mSearchView.setQuery("", false);
            mSearchView.clearFocus();
        }
    }

    /**
     * Expects a stored country; the caller must check this first, since it is deserialized and
     * dereferenced without a null check.
     */
    public void sendRequestforCategory() {
        final String url;
        ApiCountry tempUserSelectedCountry = ApiCountry.jsonDeserialize(AppPreferenceClass.getInstance(getContext()).getPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, null));

        // The five country fields become the query string in a fixed order, for example
        // Country=...&MainURL=...&PIMLocaleID=...&Region=...&SubsiteStem=..., and the full URL
        // also serves as the cache key below.
        String urlParameters = "Country=" + tempUserSelectedCountry.country +
                "&MainURL=" + tempUserSelectedCountry.mainUrl +
                "&PIMLocaleID=" + tempUserSelectedCountry.pimLocaleId +
                "&Region=" + tempUserSelectedCountry.region +
                "&SubsiteStem=" + tempUserSelectedCountry.subsiteStem;

        url = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_GROUPS_API + "?" + urlParameters;

        // UtilClass decides from the URL and the current time whether the cached copy is still
        // usable. If it is not, the cache is skipped and the network is used.
        if (UtilClass.getInstance().shouldFetchCache(url, System.currentTimeMillis())) {
            /*Should  be fetched from cache*/
            Cache cache = ApplicationState.getApplictaionInstance().getRequestQueue().getCache();
            // Even when the cache is judged usable, the entry can be missing, so this falls back
            // to the network.
            Cache.Entry entry = cache.get(url);

            if (entry != null) {
                Log.e("UTIL", "===1===Fetching from cache========");
                try {
                    // Cached bodies are raw bytes and are decoded as UTF-8 before being parsed.
                    final String response = new String(entry.data, "UTF-8");
                    UtilClass.getInstance().saveCategoryData(getActivity(), response);

                    // Re-reads the groups that saveCategoryData just stored in UtilClass.
                    renderCategoryList();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("UTIL", "===2===cache empty- call network========");
                if (UtilClass.getInstance().isNetworkAvailable(getActivity())) {
                    callNetworkCategory(url);
                } else {
                    UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), rv_category);
                }
            }
        } else {
            Log.e("UTIL", "===0===Making network call========");
            if (UtilClass.getInstance().isNetworkAvailable(getActivity())) {
                callNetworkCategory(url);
            } else {
                UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), rv_category);
            }
        }
    }


    /**
     * Downloads the groups for the URL and reports back through the DoWork callback with the
     * response text, or null on failure.
     */
    private void callNetworkCategory(final String url) {

        // The current time is passed along with the URL, matching the time-based cache check in
        // sendRequestforCategory.
        TaskDownload taskDownload = new TaskDownload(getActivity(), url, System.currentTimeMillis(), new DoWork<Object>() {
            @Override
            public void workDone(Object result) {
                // A null result keeps the grid as it is, stops the spinner and says so. A fragment
                // that has left its activity meanwhile only keeps the groups; it has no screen.
                if (result != null) {
                    final String response = (String) result;
                    UtilClass.getInstance().saveCategoryData(getActivity(), response);

                    if (isAdded())
                        renderCategoryList();
                    Log.d(TAG, "==callNetworkCategory>>TaskDownload finish");
                } else if (isAdded()) {
                    renderCategoryList();
                    UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.download_failed, getResources().getColor(R.color.red), rv_category);
                }
            }
        });
        taskDownload.execute();

    }

    @Override
    public void onStop() {
        // Runs before super.onStop, so requests with this tag are dropped whenever the fragment
        // stops, including when the web fragment replaces it.
        VollySingleton.getVollySingleton().cancelRequestQueue(VolleyRequestProductTag);

        super.onStop();
    }
}
