/*
 * Shows one placeholder row for each entry of the given list; the entries themselves are never
 * read, only the list's size. Each row is inflated from list_item_noresult and, when bound, gets a
 * vertical padding of seven density-independent pixels.
 */
package com.syrezo.smt.weldinghandbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;

import java.util.ArrayList;

/**
 * Adapter handles No Result elements
 */

public class NoResultAdapter extends RecyclerView.Adapter<NoResultAdapter
        .ViewHolder> {
    private ArrayList list;
    Context ctx;

    public NoResultAdapter(Context ctx, ArrayList list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public NoResultAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_noresult, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoResultAdapter.ViewHolder viewHolder, final int position) {

        // Converts 7 dp to pixels by the screen density and truncates; for example, density 1.5
        // gives 10.5, so 10 px. The setPadding call below also sets the left and right padding to
        // zero, replacing whatever the layout gave.
        int padding = (int) (7 * ctx.getResources().getDisplayMetrics().density);
        viewHolder.ll_no_result.setPadding(0, padding, 0, padding);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public LinearLayout ll_no_result;

        public ViewHolder(View v) {
            super(v);
            ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
            tvTitle = (TextView) v.findViewById(R.id.tv_msg);
        }
    }

}
