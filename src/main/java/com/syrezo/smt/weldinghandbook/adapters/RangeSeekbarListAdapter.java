/*
 * Shows one row per Rangebar, each with a range seek bar spanning the entry's minValue to
 * maxValue, its actual analysis value and the currently selected range. The constructor copies the
 * references of the given Rangebar objects into elementsList, so the selection each row writes
 * into seekbarLowValue and seekbarHighValue lands on objects the caller also holds.
 * onBindViewHolder restores a stored selection or defaults to the full range. A change listener
 * then updates the range text and stores the new thumb positions back.
 */
package com.syrezo.smt.weldinghandbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.models.Rangebar;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Adapter for supporting range seekbar elements
 */


public class RangeSeekbarListAdapter extends RecyclerView.Adapter<RangeSeekbarListAdapter
        .ViewHolder> {

    /**
     * Later additions to or removals from the caller's list do not reach this one.
     */
    public ArrayList<Rangebar> elementsList = new ArrayList<>();


    Context context;



    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView rl_tv_title_1,rl_tv_left,rl_tv_right;
        RangeSeekBar rl_rangebar1;

        /**
         * The Rangebar last bound to this row, also set as the seek bar's tag.
         */
        Rangebar TAG;
        public ViewHolder(final View itemView) {

            super(itemView);
            rl_tv_title_1=(TextView) itemView.findViewById(R.id.rl_tv_title_1);
            rl_tv_left=(TextView) itemView.findViewById(R.id.rl_tv_left);
            rl_tv_right=(TextView) itemView.findViewById(R.id.rl_tv_right);
            rl_rangebar1 = (RangeSeekBar) itemView.findViewById(R.id.rl_rangebar1);


        }
    }

    public RangeSeekbarListAdapter(ArrayList<Rangebar> list, Context context) {

        this.elementsList.addAll(list);
        this.context=context;
    }

    @Override
    public RangeSeekbarListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        View contactView = inflater.inflate(R.layout.row_range_seekbar, parent, false);


        RangeSeekbarListAdapter.ViewHolder viewHolder = new RangeSeekbarListAdapter.ViewHolder(contactView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RangeSeekbarListAdapter.ViewHolder viewHolder, final int index) {

        if(elementsList.get(index)!=null) {

            viewHolder.rl_tv_title_1.setText(elementsList.get(index).element);
            viewHolder.rl_tv_left.setText("Actual analysis " + UtilClass.getInstance().displayLocalizedDefaultFormat(elementsList.get(index).actualAnalysisValue.doubleValue(), true, 3));

            viewHolder.rl_rangebar1.setMinLabel(UtilClass.getInstance().displayLocalizedDefaultFormat(elementsList.get(index).minValue, true, 3));
            viewHolder.rl_rangebar1.setMaxLabel(UtilClass.getInstance().displayLocalizedDefaultFormat(elementsList.get(index).maxValue, true, 3));

            viewHolder.rl_rangebar1.setRangeValues(elementsList.get(index).minValue, elementsList.get(index).maxValue);
            // With notifications while dragging turned on, the listener runs as the thumbs move,
            // not only on release.
            viewHolder.rl_rangebar1.setNotifyWhileDragging(true);
            // Null stored values mean no selection has been kept yet, so the thumbs start at the
            // ends of the range.
            if (elementsList.get(index).seekbarLowValue == null)
                viewHolder.rl_rangebar1.setSelectedMinValue(elementsList.get(index).minValue);
            else
                viewHolder.rl_rangebar1.setSelectedMinValue(elementsList.get(index).seekbarLowValue);

            if (elementsList.get(index).seekbarHighValue == null)
                viewHolder.rl_rangebar1.setSelectedMaxValue(elementsList.get(index).maxValue);
            else
                viewHolder.rl_rangebar1.setSelectedMaxValue(elementsList.get(index).seekbarHighValue);

            // The selection is read back from the bar and stored, so a first bind records the full
            // range and later binds keep what the bar reports.
            elementsList.get(index).seekbarLowValue = (Double) viewHolder.rl_rangebar1.getSelectedMinValue();
            elementsList.get(index).seekbarHighValue = (Double) viewHolder.rl_rangebar1.getSelectedMaxValue();

            // The range text is the R.string.range label followed by low-high, both formatted the
            // same way as the actual value.
            viewHolder.rl_tv_right.setText(context.getString(R.string.range) + UtilClass.getInstance().displayLocalizedDefaultFormat(viewHolder.rl_rangebar1.getSelectedMinValue().doubleValue(), true, 3) + "-" + UtilClass.getInstance().displayLocalizedDefaultFormat(viewHolder.rl_rangebar1.getSelectedMaxValue().doubleValue(), true, 3));
            viewHolder.rl_rangebar1.setTextAboveThumbsColorResource(android.R.color.holo_blue_bright);
            // The row's position is stored on the entry so the listener can find which list entry
            // to update; it is rewritten on each bind.
            elementsList.get(index).index = index;
            viewHolder.TAG = elementsList.get(index);
            viewHolder.rl_rangebar1.setTag(viewHolder.TAG);
            // A new listener replaces the old one on each bind, capturing this holder so the text
            // it updates belongs to the current row.
            viewHolder.rl_rangebar1.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Double seekLowValue, Double seekHighValue) {

                    viewHolder.rl_tv_right.setText(context.getString(R.string.range) + UtilClass.getInstance().displayLocalizedDefaultFormat(seekLowValue, true, 3) + "-" + UtilClass.getInstance().displayLocalizedDefaultFormat(seekHighValue, true, 3));

                    Rangebar tag1 = (Rangebar) viewHolder.rl_rangebar1.getTag();
                    Rangebar tag2 = (Rangebar) bar.getTag();

                    // only store the values if the bar still belongs to this row's element
                    if (tag1.index == tag2.index) {
                        Rangebar rangebar = (Rangebar) bar.getTag();
                        // Storing into elementsList keeps the selection across scrolling, because
                        // the next bind of this row restores these values.
                        elementsList.get(rangebar.index).seekbarLowValue = seekLowValue;
                        elementsList.get(rangebar.index).seekbarHighValue = seekHighValue;
                        elementsList.set(rangebar.index, elementsList.get(rangebar.index));
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return elementsList.size();
    }
}
