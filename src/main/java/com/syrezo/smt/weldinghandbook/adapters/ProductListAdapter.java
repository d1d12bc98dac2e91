/*
 * Lists related products in a dialog, each row showing the product's name and two standard codes
 * taken from its standardsList: the first entry fills the EN field and the second fills the AWS
 * field. Each code is the part of the entry after its last closing bracket, trimmed. A product
 * without attributes or without a standards list leaves the matching fields blank.
 */
package com.syrezo.smt.weldinghandbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.models.Data;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;

import java.util.ArrayList;

/**
 * ProductListAdapter handles the trade name, AWS and EN of the related product elements
 */

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter
        .ViewHolder> {
    /**
     * The caller's list is kept, not copied.
     */
    private ArrayList<ProdRelationData> productsList;
    Context context;
    ProdRelationData thisData;
    public class ViewHolder extends RecyclerView.ViewHolder {

        Data TAG;
        TextView tv_product_name,tv_product_aws,tv_product_en_no;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            tv_product_aws = (TextView) itemView.findViewById(R.id.tv_product_aws);
            tv_product_en_no = (TextView) itemView.findViewById(R.id.tv_product_en_no);
        }
    }

    public ProductListAdapter(ArrayList<ProdRelationData> prodRelationItems, Context context) {
        this.productsList = prodRelationItems;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_productdialog, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        thisData = productsList.get(position);
        // A recycled row starts blank, so a product without attributes or standards shows none
        // of an earlier product's values.
        viewHolder.tv_product_name.setText("");
        viewHolder.tv_product_aws.setText("");
        viewHolder.tv_product_en_no.setText("");
        // Without attributes, the row keeps the blank values set above.
        if(thisData.dataAttributes!=null)
        {
            System.out.println("position: "+position+"thisData.dataAttributes.name: "+thisData
                    .dataAttributes.name);

            viewHolder.tv_product_name.setText(thisData.dataAttributes.name);
            if(thisData.dataAttributes.standardsList!=null) {

                // With only one standard, the EN field is filled and the AWS field stays empty;
                // with none, both stay empty.
                if (thisData.dataAttributes.standardsList.size() > 1) {
                    String AWS = thisData.dataAttributes.standardsList.get(1).trim();
                    int firstIndex = AWS.indexOf("[");
                    // lastIndexOf finds the final ']', so an entry with several bracketed parts is
                    // cut after the last one; with no ']' it returns -1, the substring starts at 0
                    // and the whole entry is kept.
                    int endIndex = AWS.lastIndexOf("]");
                    // For example, ' [a] E7018 ' is trimmed to '[a] E7018', the last ']' is at
                    // index 2, and the text from index 3 trims to 'E7018'.
                    String substring = AWS.substring(endIndex + 1, AWS.length());
                    String result = substring.trim();
                    viewHolder.tv_product_aws.setText(result);
                }else{
                    viewHolder.tv_product_aws.setText("");
                }

                if (thisData.dataAttributes.standardsList.size() > 0) {
                    String EN = thisData.dataAttributes.standardsList.get(0).trim();
                    int firstIndex = EN.indexOf("[");
                    int endIndex = EN.lastIndexOf("]");
                    // The EN entry is cut the same way as the AWS one.
                    String substring = EN.substring(endIndex +1, EN.length());
                    String result = substring.trim();
                    viewHolder.tv_product_en_no.setText(result);
                }else{
                    viewHolder.tv_product_en_no.setText("");
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
