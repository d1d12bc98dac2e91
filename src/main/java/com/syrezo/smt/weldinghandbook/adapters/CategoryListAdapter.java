/*
 * Shows a list of Data items as cards, each with the item's name and the first URL of its image
 * list, loaded through one ImageLoader that the adapter creates and shares across all rows. The
 * isProduct flag, fixed at construction, decides how every card's image is scaled: for products
 * the image fits inside the card, and for other items it fills the card and is cropped.
 * RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it from the
 * list, whose size sets the row count.
 */
package com.syrezo.smt.weldinghandbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.imageLoader.ImageLoader;
import com.syrezo.smt.weldinghandbook.models.Data;

import java.util.ArrayList;

/**
 * adapter handles the category elements
 */

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter
        .ViewHolder> {
    /**
     * The adapter keeps the caller's list rather than a copy, so changes to it show only after the
     * caller notifies the adapter.
     */
    private ArrayList<Data> categoryList;
    Context context;
    Data thisData;
    boolean isProduct;
    ImageLoader imageLoader;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_card;
        TextView tv_card;

        Data TAG;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_card = (ImageView) itemView.findViewById(R.id.iv_card);
            tv_card = (TextView) itemView.findViewById(R.id.tv_card);
            // The scale type is chosen once per holder from the adapter's isProduct, which the
            // constructor sets before any holder can exist; a recycled holder keeps the same scale
            // type.
            if (isProduct) {
                iv_card.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                iv_card.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public CategoryListAdapter(ArrayList<Data> categoryList, Context context, boolean
            isProduct) {
        this.categoryList = categoryList;
        this.context = context;
        this.isProduct = isProduct;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_category, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        thisData = categoryList.get(position);
        // The name is set on every bind, so a recycled card never keeps an earlier item's title.
        viewHolder.tv_card.setText(thisData.dataAttributes.name);
        // Only the first image URL is used. The placeholder is set when there is no image list,
        // it is empty or its URL is made only of whitespace; a recycled row then drops the image
        // it showed and any load still running for it.
        if (thisData.dataAttributes.imageUrl != null && thisData.dataAttributes.imageUrl.size
                () > 0 && thisData.dataAttributes.imageUrl.get(0).url.trim().length() > 0) {
            imageLoader.DisplayImage(thisData.dataAttributes.imageUrl.get(0).url,
                    viewHolder.iv_card);
        } else {
            imageLoader.cancelDisplay(viewHolder.iv_card);
            viewHolder.iv_card.setImageDrawable(null);
            viewHolder.iv_card.setBackgroundResource(R.drawable.no_image);
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
