/*
 * Lists saved products by name and lets a row be removed with a five-second undo window.
 * pendingRemoval marks an item, redraws its row in a red undo state and posts a delayed runnable
 * on the adapter's Handler that calls remove. That runnable is kept in pendingRunnables, keyed by
 * the item, so the row's undo button can cancel it. remove drops the item from the pending set and
 * the list, notifies the removal and takes the item's id out of the saved favourites through
 * UtilClass. onBindViewHolder picks the row state from itemsPendingRemoval, so that set must
 * change before each notify call.
 */
package com.syrezo.smt.weldinghandbook.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.models.MyProduct_Data;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * adapter handles my products screen element and the swipe
 */

public class MyProductsAdapter extends RecyclerView.Adapter<MyProductsAdapter
        .ViewHolder> {
    private ArrayList<MyProduct_Data> categoryList;
    /**
     * Items currently shown in the undo state; membership is tested with contains, so it goes by
     * the items' equals.
     */
    private ArrayList<MyProduct_Data> itemsPendingRemoval;
    Context context;
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_name;
        Button undoButton;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            undoButton=(Button)itemView.findViewById(R.id.undo_button);
        }
    }

    public MyProductsAdapter(ArrayList<MyProduct_Data> categoryList, Context context, boolean
            isProduct) {
        this.categoryList = categoryList;
        this.context = context;
        this.isProduct = isProduct;

        itemsPendingRemoval =new ArrayList<MyProduct_Data>();
    }

    boolean isProduct;
    MyProduct_Data thisData;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_myproduct, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Delay in milliseconds passed to postDelayed before a marked item is removed.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 5000; // 5 sec

    /**
     * Created with no Looper argument, so its runnables run on the thread that built the adapter.
     */
    private Handler handler = new Handler(); // handler for running delayed runnables
    HashMap<MyProduct_Data, Runnable> pendingRunnables = new HashMap<>(); // map of
    // items to
    // pending runnables, so we can cancel a removal if need be
    int lastInsertedIndex;
    boolean undoOn= false;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        thisData = categoryList.get(position);
        // A recycled row may have been in either state, so each branch sets the background, the
        // name's visibility and the undo button's listener.
        if (itemsPendingRemoval.contains(thisData)) {
            // we need to show the "undo" state of the row
            final MyProduct_Data rowData = thisData;
            viewHolder.itemView.setBackgroundColor(Color.RED);
            viewHolder.tv_product_name.setVisibility(View.GONE);
            viewHolder.undoButton.setVisibility(View.VISIBLE);
            viewHolder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // user wants to undo the removal, let's cancel the pending task
                    Runnable pendingRemovalRunnable = pendingRunnables.get(rowData);
                    pendingRunnables.remove(rowData);
                    if (pendingRemovalRunnable != null) handler.removeCallbacks
                            (pendingRemovalRunnable);
                    // Taking the item out of the pending set lets pendingRemoval mark it again
                    // later.
                    itemsPendingRemoval.remove(rowData);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(categoryList.indexOf(rowData));
                }
            });
        } else {
            // we need to show the "normal" state
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.tv_product_name.setVisibility(View.VISIBLE);
            viewHolder.tv_product_name.setText(thisData.name);
            viewHolder.undoButton.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from undoing an item it no longer shows.
            viewHolder.undoButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public void pendingRemoval(int position) {
        final MyProduct_Data item = categoryList.get(position);
        // A second swipe on a row that is already pending does nothing, so only one runnable is
        // posted per item.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The position is looked up again when the timer fires because earlier
                    // removals shift indexes; for example, an item at 3 is at 2 once a row above
                    // it is gone.
                    remove(categoryList.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    public void remove(int position) {
        MyProduct_Data dataToRem = categoryList.get(position);
        if (itemsPendingRemoval.contains(dataToRem)) {
            itemsPendingRemoval.remove(dataToRem);
        }
        if (categoryList.contains(dataToRem)) {
            categoryList.remove(position);
            notifyItemRemoved(position);
        }
        // The item's id is taken out of the favourites list fetched from UtilClass, and the edited
        // list is handed back to saveFavItemsArray.
        ArrayList<String> favItemsArray = UtilClass.getInstance().getFavItemsArray(context);
        favItemsArray.remove(dataToRem.id);
        UtilClass.getInstance().saveFavItemsArray(context, favItemsArray);
    }

    /**
     * Reports whether the item at this position is currently shown in its undo state.
     */
    public boolean isPendingRemoval(int position) {
        MyProduct_Data item = categoryList.get(position);
        return itemsPendingRemoval.contains(item);
    }
}
