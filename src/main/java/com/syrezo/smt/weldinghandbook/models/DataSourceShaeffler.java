/*
 * Supplies the Schaeffler diagram data to ChartModel: fixed background line end points, an x grid,
 * axis formulas and a legend overlay drawable. The constructor splits both coordinate strings into
 * float lists once. Line i uses entries 2i and 2i+1 of each list as its start and end, and the x
 * grid spans KAxisMin to KAxisMax in steps of 1 / KAxisResolution.
 */
package com.syrezo.smt.weldinghandbook.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syrezo.smt.weldinghandbook.R;

import java.util.ArrayList;

public class DataSourceShaeffler extends DataSource {

    /**
     * Paired by position with yValues. Each string holds 21 values.
     */
    static String xValues = "7.40;34.70;14.80;37.20;15.40;40.00;16.40;40.00;17.60;40.00;18.70;40.00;13.40;40.00;0.00;26.30;0.00;20.70;0.00;2.50;1.64";
    static String yValues = "0.00;30.00;7.40;30.00;6.90;28.90;6.10;24.00;5.10;19.90;4.20;14.60;0.00;9.40;25.30;4.60;19.30;2.60;7.00;0.00;3.25";

    ArrayList<Float> xValueStrings;
    ArrayList<Float> yValueStrings;

    public Double KAxisMin = 0.0;
    public Double KAxisMax = 40.0;
    public int KAxisResolution = 10;

    public DataSourceShaeffler() {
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
        // Half the value count, truncated, so 21 values give 10 lines.
        return Double.valueOf(xValueStrings.size() * 0.5).intValue();
    }


    @Override
    public ArrayList<Double> xValuesForChart() {
        ArrayList<Double> coordinateList = new ArrayList<>();

        // The counter runs over the whole numbers 0 to 400, and each is divided by 10, giving 401
        // values from 0.0 to 40.0. Whole-number steps keep each grid value free of accumulated
        // rounding.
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
        return context.getResources().getDrawable(R.drawable.overlay_schaeffler);
    }

    @Override
    public String xAxisDescriptionForChart() {
        return "Chromium Equivalent = %Cr + %Mo + 1.5 x %Si + 0.5 x %Nb";
    }

    @Override
    public String yAxisDescriptionForChart() {
        return "Nickel Equivalent = %Ni + 30 x %C + 0.5 x %Mn";
    }


}
