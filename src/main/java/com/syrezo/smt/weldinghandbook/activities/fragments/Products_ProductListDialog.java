/*
 * Shows the products that belong to one product group or segment group as a dialog list.
 * newInstance stores the group id and its kind in the arguments. onCreateView reads them, and
 * getData picks the product or segment groups held by UtilClass, finds the group with that id and
 * copies its related products into list. loadDetails binds that list to the RecyclerView with
 * ProductListAdapter. Tapping a row opens ProductsDetailFavouriteActivity for that product and
 * dismisses the dialog. If there are no groups, or no group has the id, nothing is bound.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.adapters.ProductListAdapter;
import com.syrezo.smt.weldinghandbook.models.Data;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.models.RecyclerItemClickListener;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductGroups;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;
import com.syrezo.smt.weldinghandbook.widget.FadeInAnimator;

import java.util.ArrayList;

public class Products_ProductListDialog extends DialogFragment
{

    private final String TAG = "ProductListDialog";

    RecyclerView rv_products;
    Context ctx;
    ProductListAdapter productListAdapter;
    private InputMethodManager imm;

    /**
     * Held statically; newInstance returns this same object after the first call.
     */
    private static Products_ProductListDialog productListDialog;

    String dataID = "";
    boolean isProductGroup = true;

    ParseProductGroups thisParsedGroup;
    Data thisParsedItem;

    ArrayList<ProdRelationData> list;

    TextView tv_header, tv_list_head;

    ImageView iv_back;

    /**
     * Puts the group id under "id" and the kind under "IsProduct"; true means product groups,
     * false means segment groups.
     */
    public static Products_ProductListDialog newInstance(String value, boolean isProduct)
    {
        if (productListDialog == null)
            productListDialog = new Products_ProductListDialog();

        Bundle args = new Bundle();
        args.putString("id", value);
        args.putBoolean("IsProduct", isProduct);

        productListDialog.setArguments(args);
        return productListDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no activity attached there is nothing to inflate into, so no view is returned.
        if (getActivity() == null)
            return null;


        final View rootview = inflater.inflate(R.layout.product_list, container, false);
        Log.e(TAG, "ProductListDialog onCreateView");

        // Removes the dialog's own title bar, leaving the layout's header as the only title.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (rootview != null)
        {

            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Title
            tv_header = (TextView) rootview.findViewById(R.id.tv_header);
            tv_list_head = (TextView) rootview.findViewById(R.id.tv_list_head);
            rv_products = (RecyclerView) rootview.findViewById(R.id.rv_products);
            iv_back = (ImageView) rootview.findViewById(R.id.iv_back);

            iv_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dismiss();
                }
            });

            tv_header.setText(getResources().getString(R.string.products));


            // id and IsProduct are read from the arguments newInstance put in.
            Bundle bundle = getArguments();

            dataID = bundle.getString("id");
            // If the flag is missing, the default of true falls back to product groups.
            isProductGroup = bundle.getBoolean("IsProduct", true);

            System.out.println("dataID: " + dataID + " isProductGroup: " + isProductGroup);


            getData(dataID, isProductGroup);
        }

        return rootview;
    }

    private void getData(String id, boolean isProduct)
    {
        // Fetch the respective array of Groups

        if (isProduct)
            thisParsedGroup = UtilClass.getInstance().parsedProdGroup;

        else
            thisParsedGroup = UtilClass.getInstance().parsedSegmGroup;


        if (thisParsedGroup != null &&
                thisParsedGroup.dataArray != null && thisParsedGroup.dataArray.size() > 0)
        {

            // Find the reference of the item, based on the id received. An earlier match is
            // dropped first, so an id matching no group lists nothing.
            thisParsedItem = null;

            for (Data data : thisParsedGroup.dataArray)
            {
                // The id is compared ignoring case, and the first matching group is used.
                if (data.id.equalsIgnoreCase(id))
                {
                    thisParsedItem = data;
                    break;
                }
            }


            // Show the products

            if (list == null)
                list = new ArrayList<>();

            else
                list.clear();

            if (thisParsedItem != null)
            {
                // Assumes the matched group has its relationships, related products and product
                // data all set; any null in that chain throws here.
                list.addAll(thisParsedItem.dataRelationships.relProducts.relProdData);
                loadDetails();
            }
        }
    }


    private void loadDetails()
    {

        productListAdapter = new ProductListAdapter(list, getActivity());

        // The later setItemAnimator call replaces this one, so DefaultItemAnimator is the animator
        // in effect.
        rv_products.setItemAnimator(new FadeInAnimator());

        // use a linear layout manager
        rv_products.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_products.setLayoutManager(layoutManager);

        rv_products.setAdapter(productListAdapter);
        rv_products.setItemAnimator(new DefaultItemAnimator());
        productListAdapter.notifyDataSetChanged();


        // The list heading shows the matched group's name.
        tv_list_head.setText(thisParsedItem.dataAttributes.name);


        rv_products.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // position indexes the same list the adapter shows.
                final ProdRelationData item = list.get(position);

                Intent intent = new Intent(getActivity(), ProductsDetailFavouriteActivity.class);
                Bundle bundle = new Bundle();
                // The activity receives the group id, the product id and the group kind together
                // in one bundle under "PROD_ART".
                bundle.putString("parentID", dataID);
                bundle.putString("id", item.id);
                bundle.putBoolean("IsProduct", isProductGroup);

                // Marks the opened item as a product, not an article.
                bundle.putBoolean("IsArticle", false);


                intent.putExtra("PROD_ART", bundle);


                System.out.println("Clicked on " + item.dataAttributes.name);

                getActivity().startActivity(intent);
                // The dialog closes once the detail activity has been started.
                dismiss();
            }
        }));

    }


    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

}
