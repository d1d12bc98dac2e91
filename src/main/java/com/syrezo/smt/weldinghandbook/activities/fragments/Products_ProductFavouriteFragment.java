/*
 * Shows one product's details by id. onResume looks the id up in UtilClass's shared
 * productDetailList and, if it is not there and the network is up, fetches it with Volley and
 * parses it with ParseProductId into thisRelationsData. init then binds the name, the HTML
 * description, a row per standard and a row per chemical element, and invalidates the menu. That
 * makes onPrepareOptionsMenu run initializeMenuButtons, which sets the datasheet, share and
 * favourite items from the same product. Favourites are an id list read and saved through
 * UtilClass, and datasheets go through DownloadManager into the directory from
 * getSWHDirectoryPath.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.models.ChemicalComposition;
import com.syrezo.smt.weldinghandbook.models.ProductIdData;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductId;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.io.File;
import java.util.ArrayList;

public class Products_ProductFavouriteFragment extends Fragment
{
    private final String TAG = "ProdDetailFavFragment";
    /**
     * One instance held statically; newInstance hands back this same object on every call after
     * the first.
     */
    private static Products_ProductFavouriteFragment thisFragment;

    /**
     * Empty until sendRequest sets it; onStop cancels queued requests by this tag.
     */
    private String VolleyRequestTag = "";
    /**
     * Kept as a field because onResponse uses it as the key when recording the fetch time.
     */
    String JSON_URL = "";
    /**
     * The product id from the arguments. Matches against it ignore case, and in onResume also
     * surrounding spaces.
     */
    String dataID;
    private InputMethodManager imm;

    /**
     * Set once init has bound the product and reset in onCreateView, so a second init on the same
     * view (another resume, a late response) does not append the standards and composition rows
     * again.
     */
    boolean detailCalled;

    TextView tv_details_header, tv_desc;
    TextView tv_head__standards,tv_head_chem_comp;

    /**
     * Captured in onCreateOptionsMenu and null before it runs, which is why initializeMenuButtons
     * checks each one.
     */
    MenuItem action_fav, action_datasheet, action_share;

    private Context mContext;
    LinearLayout ll_standards,ll_chem_comp, ll_loading;

    ParseProductId parsedProductIdItem;
    /**
     * The product being shown, taken from the shared list or from a parsed response. It stays null
     * until one of those succeeds, and the menu actions check for that.
     */
    ProductIdData thisRelationsData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The same instance gets its arguments replaced with the new id under "PRODUCT_ID", which
     * onCreateView reads back.
     */
    public static Products_ProductFavouriteFragment newInstance(String id)
    {

        if (thisFragment == null)
            thisFragment = new Products_ProductFavouriteFragment();

        Bundle args = new Bundle();
        args.putString("PRODUCT_ID", id);
        thisFragment.setArguments(args);
        return thisFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every detail section starts hidden and the loading row visible; init shows only the
        // sections that have data.
        View rootView = inflater.inflate(R.layout.fragment_products_detail_favourite, container, false);
        getActivity().invalidateOptionsMenu();

        setHasOptionsMenu(true);

        tv_details_header = (TextView) rootView.findViewById(R.id.tv_details_header);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_body_two);

        ll_standards = (LinearLayout) rootView.findViewById(R.id.ll_standards);
        ll_standards.setVisibility(View.GONE);
        tv_head__standards = (TextView) rootView.findViewById(R.id.tv_head__standards);
        tv_head__standards.setVisibility(View.GONE);

        ll_chem_comp = (LinearLayout) rootView.findViewById(R.id.ll_chem_comp);
        ll_chem_comp.setVisibility(View.GONE);
        tv_head_chem_comp = (TextView) rootView.findViewById(R.id.tv_head_chem_comp);
        tv_head_chem_comp.setVisibility(View.GONE);


        ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.VISIBLE);

        // The host must be a ProductsDetailFavouriteActivity; any other activity makes the cast
        // throw ClassCastException.
        if (((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar() != null)
        {
            ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.products));
            ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        Bundle bundle = getArguments();
        // Requires arguments set by newInstance; without them getArguments is null and this line
        // throws.
        dataID = bundle.getString("PRODUCT_ID");
        // A fresh view has no rows yet, so it must be bound again even if the product was shown
        // before.
        detailCalled = false;


        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.e(TAG, "onResume");

        // Searches the shared cache first. Ids are trimmed and compared ignoring case, so a cached
        // " AB12 " matches "ab12". The first match wins.
        if (UtilClass.getInstance().productDetailList != null && UtilClass.getInstance().productDetailList.size() > 0)
        {
            boolean productFound = false;
            for (ProductIdData data : UtilClass.getInstance().productDetailList)
            {
                if (data.id.trim().equalsIgnoreCase(dataID.trim()))
                {
                    thisRelationsData = data;
                    productFound = true;
                    break;
                }
            }

            if (productFound)
                init();

            else
            {
                // Not cached: fetch it when the network is up. Otherwise a red snackbar is shown
                // and the loading row stays visible, since init never runs.
                if (UtilClass.getInstance().isNetworkAvailable(getActivity()))
                {
                    sendRequest(dataID);
                } else
                {

                    UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), null);

                }
            }
        } else
        {
            if (UtilClass.getInstance().isNetworkAvailable(getActivity()))
            {
                sendRequest(dataID);
            } else
            {

                UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), null);

            }
        }
    }


    private void init()
    {
        // Hidden even when there is nothing to bind, for example when a parse left
        // thisRelationsData null.
        ll_loading.setVisibility(View.GONE);

        if (thisRelationsData != null && !detailCalled)
        {
            detailCalled = true;
            // The menu is prepared again for this product's favourite, datasheet and share.
            getActivity().invalidateOptionsMenu();

            if (((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar() != null)
                ((ProductsDetailFavouriteActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.products));


            // binding the required data

            if (thisRelationsData.pIdDataAttributes != null)
            {
                tv_details_header.setText(thisRelationsData.pIdDataAttributes.name);

                // The description is HTML markup, so it is rendered instead of being shown as raw
                // tags.
                tv_desc.setText(Html.fromHtml(thisRelationsData.pIdDataAttributes.description));


                if (thisRelationsData.pIdDataAttributes.standards != null && thisRelationsData.pIdDataAttributes.standards.size() > 0)
                {
                    ll_standards.setVisibility(View.VISIBLE);
                    tv_head__standards.setVisibility(View.VISIBLE);

                    // Each standard gets one list_item_product row with the arrow text hidden. The
                    // raw string is kept as the row's tag.
                    for (String stnd : thisRelationsData.pIdDataAttributes.standards)
                    {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.list_item_product, null);
                        view.setTag(stnd);

                        TextView tv_arrow = (TextView) view.findViewById(R.id.tv_arrow);
                        tv_arrow.setVisibility(View.GONE);

                        TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);

                        String val = stnd.trim();


                        // Brackets become a prefix label: "[EN] ISO 14341" loses "[" to give "EN]
                        // ISO 14341", then "]" becomes ":" to give "EN: ISO 14341".
                        if (val.contains("["))
                            val = val.replace("[", "");

                        if (val.contains("]"))
                            val = val.replace("]", ":");


                        tv_product_name.setText(val);

                        ll_standards.addView(view);
                    }
                } else
                {
                    ll_standards.setVisibility(View.GONE);
                    tv_head__standards.setVisibility(View.GONE);
                }


                if (thisRelationsData.pIdDataAttributes.chemical_composition != null && thisRelationsData.pIdDataAttributes.chemical_composition.size() > 0)
                {


                    ll_chem_comp.setVisibility(View.VISIBLE);
                    tv_head_chem_comp.setVisibility(View.VISIBLE);


                    // One row per element: the element goes in tv_product_name and its amount in
                    // tv_arrow, which is shown here.
                    for (ChemicalComposition chem : thisRelationsData.pIdDataAttributes.chemical_composition)
                    {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View view = inflater.inflate(R.layout.list_item_product, null);
                        view.setTag(chem);


                        TextView tv_arrow = (TextView) view.findViewById(R.id.tv_arrow);
                        tv_arrow.setVisibility(View.VISIBLE);

                        // An empty (or all-blank) value means a range, shown as "valueFrom -
                        // valueTo", e.g. "0.5 - 1.2".
                        if (chem.value.trim().length() == 0)
                            tv_arrow.setText(chem.valueFrom+ " - " + chem.valueTo);

                        else
                        {
                            // Operators match ignoring case and become symbols, e.g.
                            // LessThanOrEqual with "0.03" gives "≤0.03". Equal shows the bare
                            // value. Any other operator leaves tv_arrow with its layout text.
                            if (chem.operator.equalsIgnoreCase("LessThan"))
                                tv_arrow.setText("<" + chem.value);

                            else if (chem.operator.equalsIgnoreCase("LessThanOrEqual"))
                                tv_arrow.setText("\u2264" + chem.value);

                            else if (chem.operator.equalsIgnoreCase("Equal"))
                                tv_arrow.setText(chem.value);

                            else if (chem.operator.equalsIgnoreCase("MoreThan"))
                                tv_arrow.setText(">" + chem.value);

                            else if (chem.operator.equalsIgnoreCase("MoreThanOrEqual"))
                                tv_arrow.setText("\u2265" + chem.value);
                        }


                        TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                        tv_product_name.setVisibility(View.VISIBLE);

                        tv_product_name.setText(chem.element);


                        ll_chem_comp.addView(view);

                    }
                } else
                {

                    ll_chem_comp.setVisibility(View.GONE);
                    tv_head_chem_comp.setVisibility(View.GONE);

                }

            }


        }
    }

    /**
     * Runs from onPrepareOptionsMenu after every item was made visible, and hides the items this
     * product cannot use. With no product loaded it changes nothing, so all items stay visible.
     */
    private void initializeMenuButtons()
    {
        if (thisRelationsData != null)
        {

            // Datasheet
            if (action_datasheet != null)
            {

                // The datasheet shows only when the first relation's external document link is
                // non-blank and starts with "http", which also covers "https".
                // onOptionsItemSelected repeats this check before downloading.
                if (thisRelationsData != null &&
                        thisRelationsData.pIdRltnDataList != null &&
                        thisRelationsData.pIdRltnDataList.size() > 0 &&
                        thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.trim().length() > 0 &&
                        thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.startsWith("http"))

                    action_datasheet.setVisible(true);

                else
                    action_datasheet.setVisible(false);
            }

            // Share
            if (action_share != null)
            {
                // Only a null link hides sharing; an empty string still leaves the item visible.
                if (thisRelationsData.dataLinks.external != null)
                    action_share.setVisible(true);

                else
                    action_share.setVisible(false);

            }

            // fav
            if (action_fav != null)
            {

                // The selected icon is used when this id is in the saved favourites. If that list
                // is null or empty, the icon stays as inflated from the menu resource.
                ArrayList<String> listFavItemIds = UtilClass.getInstance().getFavItemsArray(getActivity());

                if (listFavItemIds != null && listFavItemIds.size() > 0)
                {

                    if (listFavItemIds.contains(thisRelationsData.id))
                        action_fav.setIcon(R.drawable.ic_menu_fav_selected);

                    else
                        action_fav.setIcon(R.drawable.ic_menu_fav);

                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs before onPrepareOptionsMenu, so the item fields are set by the time
        // initializeMenuButtons reads them.
        inflater.inflate(R.menu.menu_products_detail_favourite, menu);
        Log.e(TAG, "onCreateOptionsMenu");

        action_fav = menu.findItem(R.id.action_fav);
        action_datasheet = menu.findItem(R.id.action_datasheet);
        action_share = menu.findItem(R.id.action_share);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        Log.e(TAG, "onPrepareOptionsMenu");

        // To make all the menu buttons visible

        for (int i = 0; i < menu.size(); i++)
        {
            menu.getItem(i).setVisible(true);
        }

        initializeMenuButtons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {


        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home arrow acts as the activity's back press.
                onBackPressed();
                break;

            case R.id.action_fav:
                // Nothing to mark before the product has loaded.
                if (thisRelationsData != null)
                    displayMarked();
                break;

            case R.id.action_datasheet:

                // The network is checked first. The snackbar then tells apart a missing network
                // and a missing or non-http datasheet link.
                if (UtilClass.getInstance().isNetworkAvailable(getActivity()))
                {
                    if (thisRelationsData != null &&
                            thisRelationsData.pIdRltnDataList != null &&
                            thisRelationsData.pIdRltnDataList.size() > 0 &&
                            thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.trim().length() > 0 &&
                            thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.startsWith("http"))
                    {
                        downloadDatasheet();

                    } else
                        UtilClass.getInstance().CreateSnackBar(getActivity(), getResources().getString(R.string.datasheetNotAvailable), getResources().getColor(R.color.red), getView());
                } else
                    UtilClass.getInstance().CreateSnackBar(getActivity(), R.string.no_network, getResources().getColor(R.color.red), null);

                break;

            case R.id.action_share:

                // Only a null link hides sharing. An empty string is still shared. Nothing is
                // shared before the product has loaded.
                if (thisRelationsData != null && thisRelationsData.dataLinks.external != null)
                    shareURL(thisRelationsData.dataLinks.external);

                break;
        }


        // Handled items still return the superclass result, not true.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Toggles this product in the saved favourites. An id not yet saved is appended and the icon
     * marked; a saved id is removed and the icon cleared. Either way the whole list is written
     * back through saveFavItemsArray.
     */
    private void displayMarked()
    {
        ArrayList<String> listFavItemIds = UtilClass.getInstance().getFavItemsArray(getActivity());

        if (!listFavItemIds.contains(thisRelationsData.id))
        {
            action_fav.setIcon(R.drawable.ic_menu_fav_selected);
            listFavItemIds.add(thisRelationsData.id);
            UtilClass.getInstance().saveFavItemsArray(getActivity(), listFavItemIds);

        } else
        {
            action_fav.setIcon(R.drawable.ic_menu_fav);
            // remove(Object) takes out only the first equal entry. Matching here is
            // case-sensitive, unlike the lookups in onResume.
            listFavItemIds.remove(thisRelationsData.id);
            UtilClass.getInstance().saveFavItemsArray(getActivity(), listFavItemIds);
        }
    }


    private void shareURL(String url)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The link goes as plain text, so any app that accepts text can receive it.
        sendIntent.putExtra(Intent.EXTRA_TEXT, url); // for text or URI

        startActivity(Intent.createChooser(sendIntent, ""));
    }


    /**
     * Builds a local file name from the product, asks for confirmation, and on yes queues a
     * DownloadManager download of the first relation's document into the SWH directory. The prompt
     * says whether a file of that name is already there.
     */
    private void downloadDatasheet()
    {
        final String fileDirPath = UtilClass.getSWHDirectoryPath();


        final String datasheetPath = thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.trim();

        // The base name is id, type and product name joined by "_", then the link's last path
        // segment (everything after the final '/').
        String filenamedummy = thisRelationsData.id + "_" +
                thisRelationsData.type + "_" +
                thisRelationsData.pIdDataAttributes.name + "_" +
                thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.substring(thisRelationsData.pIdRltnDataList.get(0).reltnDocLink.external.lastIndexOf('/') + 1);

        // With the segment "sheet?ext=pdf", the extension is "pdf" and the base ends in "sheet",
        // so id 12, type "product" and name "X" give "12_product_X_sheet.pdf". A segment without
        // '?', such as "sheet.pdf", is kept as it is: "12_product_X_sheet.pdf".
        String extension = filenamedummy.substring(filenamedummy.lastIndexOf('=') + 1);
        if (filenamedummy.lastIndexOf('?') >= 0)
            filenamedummy = filenamedummy.substring(0, filenamedummy.lastIndexOf('?')) + "." + extension;
        final String filename = filenamedummy;

        System.out.println("-----downloadDatasheet------filename----: " + filename);

        // The same path is checked here to pick the prompt text and checked again when "yes" is
        // pressed.
        final File file = new File(fileDirPath, filename);

        String message = getResources().getString(R.string.downloadDatasheet);

        if (file.exists())
        {
            message = getResources().getString(R.string.downloadExixtingDatasheet);
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.no_image);

        // "No" only closes the dialog; nothing is downloaded or deleted.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Do nothing
            }
        });


        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                // An earlier copy at this path is removed before the new download is queued to the
                // same name.
                if (file.exists())
                    file.delete();

                DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);


                Uri uri = Uri.parse(datasheetPath);
                Uri destinationUri = Uri.fromFile(new File(fileDirPath, filename));


                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDestinationUri(destinationUri);
                request.setTitle(filename);
                // The system notification shows while the download runs and lets the user follow
                // it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                downloadmanager.enqueue(request);

                // Shown as soon as the download is queued, not when it completes.
                Toast.makeText(getActivity(), getResources().getString(R.string.trackDownload), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();

    }


    public void onBackPressed()
    {

        getActivity().onBackPressed();

    }


    // Sending request

    private void sendRequest(String id)
    {

        // A fixed tag, so onStop cancels every request this fragment has queued.
        VolleyRequestTag = "ProductID";

        // The id goes into the query string as it is, without URL encoding.
        JSON_URL = SWH_APIUrls.BASE_URL + SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId=" + id;

        // No request is sent when shouldFetchCache returns true for this URL at the current time
        // and the product held is this one. In that case the held product is bound again.
        if (!UtilClass.getInstance().shouldFetchCache(JSON_URL, System.currentTimeMillis())
                || thisRelationsData == null || !thisRelationsData.id.equalsIgnoreCase(id))
        {
            StringRequest stringRequest = new StringRequest(JSON_URL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {


                    Log.e("sendRequest", "==onResponse: " + response);

                    if (response != null)
                    {
                        // Stores when this URL was last fetched in lastcalledTimeTable, keyed by
                        // the same JSON_URL that is passed to shouldFetchCache.
                        UtilClass.getInstance().lastcalledTimeTable.put(JSON_URL, System.currentTimeMillis());

                        // Parsing the fetched Json data
                        parsedProductIdItem = new ParseProductId();
                        parsedProductIdItem.doParse(response);
                        // The parsed product replaces the held one. init binds it only if this
                        // view has not been bound yet.
                        thisRelationsData = parsedProductIdItem.pIdRData;

                        init();
                    }


                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e("sendRequest", "onErrorResponse: " + error.toString());
                    // On failure the loading row stays visible and nothing is bound; the toast
                    // shows the error message.
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();

                }
            });


            // The shared queue, so onStop cancels this request by its tag; onResume asks again.
            RequestQueue requestQueue = VollySingleton.getVollySingleton().getRequestQueue();

            stringRequest.setTag(VolleyRequestTag);
            requestQueue.add(stringRequest);

        } else
        {
            Log.d("Product", "==network not called");
            // Rebinds the product already held. If detailCalled is already true for this view,
            // only the loading row is hidden.
            init();
        }


    }


    @Override
    public void onStop()
    {
        // if User press back button, cancel the earlier network call

        VollySingleton.getVollySingleton().cancelRequestQueue(VolleyRequestTag);
        super.onStop();
    }


}
