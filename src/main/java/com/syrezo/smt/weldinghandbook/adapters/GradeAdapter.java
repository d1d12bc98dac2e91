/*
 * Feeds a list of grade strings to an ArrayAdapter-based popup, one text row per grade. The
 * superclass is given no items; getCount and getItem read the grade list instead, so that list's
 * size sets the row count and getItem returns the grade string itself.
 */
package com.syrezo.smt.weldinghandbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;

import java.util.ArrayList;

/**
 * Adapter for material grade in popup
 */


public class GradeAdapter extends ArrayAdapter {

    Context context;

    private ArrayList<String> mGrades;
    private int resource;

    public GradeAdapter(Context context, int resource, ArrayList<String> grades) {
        super(context, resource);
        this.context=context;
        this.resource = resource;
        this.mGrades = grades;
    }

    @Override
    public int getCount() {
        return mGrades.size();
    }

    @Override
    public String getItem(int i) {
        return mGrades.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on each call and convertView is not used, so every visible row
        // is a new view; the grade is written into the TextView with id countryName.
        View customView = inflater.inflate(R.layout.auto_complete_layout, parent, false);

        // Get the data item for this position
        String grade = mGrades.get(position);
        TextView countryName = (TextView)customView.findViewById(R.id.countryName);

        countryName.setText(grade);

        return(customView);
    }
}
