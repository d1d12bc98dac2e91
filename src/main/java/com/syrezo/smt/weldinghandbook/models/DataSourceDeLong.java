/*
 * Supplies the DeLong diagram data to ChartModel: fixed background line end points, an x grid,
 * axis formulas and a legend overlay drawable. Both coordinate strings are split into float lists
 * once, in the constructor. Line i takes entries 2i and 2i+1 from each list as its start and end,
 * and the x grid runs from KAxisMin to KAxisMax in steps of 1 / KAxisResolution.
 */
package com.syrezo.smt.weldinghandbook.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syrezo.smt.weldinghandbook.R;

import java.util.ArrayList;

public class DataSourceDeLong extends DataSource {
    /**
     * Paired by position with yValues. Each string holds 22 values, which make 11 lines.
     */
    static String xValues = "16;23.8;16.45;24.5;17.05;25.15;17.5;25.75;18.05;26.3;18.4;26.85;18.75;27;19.2;27;19.65;27;20.1;27;16;21.4";
    static String yValues = "10;21;10;21;10;21;10;21;10;21;10;21;10;20.4;10;19.8;10;19.2;10;18.6;14.5;10";

    ArrayList<Float> xValueStrings;
    ArrayList<Float> yValueStrings;

    public Double KAxisMin = 16.0;
    public Double KAxisMax = 27.0;
    public int KAxisResolution = 10;

    public DataSourceDeLong() {
        xValueStrings = componentsSeparatedByString(xValues);

        yValueStrings = componentsSeparatedByString(yValues);
    }

    private ArrayList<Float> componentsSeparatedByString(String str) {
        String[] arr = str.split(";");
        ArrayList<Float> array = new ArrayList<>(arr.length);
        for (String x : arr) {
            array.add(Float.parseFloat(x));
        }

        return array;
    }

    @Override
    public int numberOfBackgroundLinesInChart() {
        // Half the value count, truncated, so 22 values give 11 lines.
        return Double.valueOf(xValueStrings.size() * 0.5).intValue();
    }


    @Override
    public ArrayList<Double> xValuesForChart() {
        ArrayList<Double> coordinateList = new ArrayList<>();

        // The counter runs over the whole numbers 160 to 270, and each is divided by 10, giving
        // 111 values: 16.0, 16.1, …, 27.0. Stepping by whole numbers avoids the drift that adding
        // 0.1 again and again would build up.
        for (Double i = KAxisMin * KAxisResolution; i <= (KAxisMax * KAxisResolution); i++) {
            coordinateList.add(i / KAxisResolution);
        }

        return coordinateList;
    }

    @Override
    public Line backgroundLineAtIndex(int index) {
        Line returnLine = new Line();

        for (int i = 0; i < 2; i++) {
            // When the index runs past the end of the list the loop stops, leaving start or end
            // null.
            if ((index * 2 + i) >= xValueStrings.size()) {
                break;
            }

            ChartCoordinate pointCoordinate = new ChartCoordinate();
            pointCoordinate.x = xValueStrings.get(2 * index + i);
            pointCoordinate.y = yValueStrings.get(2 * index + i);

            if (i % 2 == 0) {
                returnLine.start = pointCoordinate;
            } else {
                returnLine.end = pointCoordinate;
            }
        }

        return returnLine;
    }

    @Override
    public Drawable imageWithLegendOverviewForChart(Context context) {
        return context.getResources().getDrawable(R.drawable.overlay_delong);
    }

    @Override
    public String xAxisDescriptionForChart() {
        return "Chromium Equivalent = %Cr + %Mo + 1.5 x %Si + 0.5 x %Nb";
    }

    @Override
    public String yAxisDescriptionForChart() {
        return "Nickel Equivalent = %Ni + 30 x %C + 30 x %N + 0.5 x %Mn";
    }

}
