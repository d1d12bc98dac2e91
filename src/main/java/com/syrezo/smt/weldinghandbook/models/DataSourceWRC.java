/*
 * Builds a fixed chart of 32 straight segments, the tick positions along the x axis, and the axis
 * labels for the formulas in Materials.calculateWRCChromium and calculateWRCNickel. The
 * constructor parses the solid and dashed coordinate strings into one x list and one y list, with
 * the three dashed pairs after the 29 solid ones. Segment k reads entries 2k and 2k+1 of each
 * list. For that reason, the x and y strings must hold the same number of values in the same
 * order.
 */
package com.syrezo.smt.weldinghandbook.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syrezo.smt.weldinghandbook.R;

import java.util.ArrayList;

public class DataSourceWRC extends DataSource {
    public DataSourceWRC() {
        // Field initialisers run before this body and the static strings are set at class load, so
        // both lists are built from complete data.
        this.xValueStrings = componentsSeparatedByString(xValues, dashedXValues);
        this.yValueStrings = componentsSeparatedByString(yValues, dashedYValues);
    }

    /**
     * The axis spans 17 to 31 at KAxisResolution ticks per unit. kNumberOfDashedValues must equal
     * the number of pairs in the dashed strings.
     */
    public Double KAxisMin = 17.0;
    public Double KAxisMax  = 31.0;
    public int KAxisResolution = 10;
    public int kNumberOfDashedValues = 3;

    static String xValues = "17.00;22.10;"
            + "17.00;23.00;"
            + "17.00;23.60;"
            + "17.05;24.25;"
            + "17.50;24.87;"
            + "18.00;25.36;"
            + "18.29;25.83;"
            + "18.62;26.25;"
            + "19.00;26.50;"
            + "19.32;26.72;"
            + "19.65;27.00;"
            + "20.00;27.21;"
            + "20.25;27.43;"
            + "20.50;27.70;"
            + "20.80;27.85;"
            + "21.15;28.12;"
            + "21.36;28.43;"
            + "21.58;28.65;"
            + "21.80;28.92;"
            + "22.07;29.13;"
            + "22.36;29.32;"
            + "22.67;29.50;"
            + "22.87;29.72;"
            + "23.13;29.95;"
            + "23.36;30.10;"
            + "23.69;30.26;"
            + "24.10;30.40;"
            + "24.40;30.58;"
            + "24.80;30.65";
    static String yValues = "10.87;17.00;"
            + "9.93;17.00;"
            + "9.53;17.00;"
            + "9.00;17.00;"
            + "9.00;17.00;"
            + "9.00;17.00;"
            + "9.00;17.00;"
            + "9.00;17.00;"
            + "9.00;16.93;"
            + "9.00;16.73;"
            + "9.00;16.53;"
            + "9.00;16.36;"
            + "9.00;16.20;"
            + "9.00;16.00;"
            + "9.00;15.80;"
            + "9.00;15.59;"
            + "9.00;15.37;"
            + "9.00;15.13;"
            + "9.00;14.83;"
            + "9.00;14.64;"
            + "9.00;14.38;"
            + "9.00;14.14;"
            + "9.00;13.77;"
            + "9.00;13.47;"
            + "9.00;13.20;"
            + "9.00;13.00;"
            + "9.00;12.60;"
            + "9.00;12.23;"
            + "9.00;11.78";

    /**
     * The three dashed pairs are appended after the solid ones, so they become segment indices 29
     * to 31.
     */
    static String dashedXValues = "17.00;20.80;" +
            "17.00;23.61;" +
            "17.00;25.58";

    static String dashedYValues = "12.20;17.00;" +
            "11.77;17.00;" +
            "9.35;15.60";


    /**
     * These hold parsed floats, 58 solid values then 6 dashed ones, so each list has 64 entries.
     */
    ArrayList<Float> xValueStrings;
    ArrayList<Float> yValueStrings;

    /**
     * Splits both strings on ';' and parses each token, putting the second string's values after
     * the first. A malformed token makes the constructor throw NumberFormatException.
     */
    private ArrayList<Float> componentsSeparatedByString(String s1, String s2) {
        String[] strArrayOne = s1.split(";");
        ArrayList<Float> floatArrayOne = new ArrayList<>();
        for (String str : strArrayOne) {
            floatArrayOne.add(Float.parseFloat(str));
        }

        String[] strArrayTwo = s2.split(";");
        for (String str : strArrayTwo) {
            floatArrayOne.add(Float.parseFloat(str));
        }

        return floatArrayOne;
    }

    @Override
    public int numberOfBackgroundLinesInChart() {
        // Each segment uses two list entries, so 64 × 0.5 gives 32.
        return Double.valueOf(xValueStrings.size() * 0.5).intValue();
    }

    @Override
    public ArrayList<Double> xValuesForChart() {
        ArrayList<Double> xValues = new ArrayList<>();

        // Counts whole tenths from 170 to 310 and divides at each step, which gives 141 values:
        // 17.0, 17.1 and so on up to 31.0. Repeatedly adding 0.1 would let rounding drift build
        // up.
        Double i = KAxisMin*KAxisResolution;

        while (i <= KAxisMax*KAxisResolution ) {
            xValues.add(i/KAxisResolution);
            i += 1;
        }

        return xValues;
    }

    @Override
    public Line backgroundLineAtIndex(int index) {
        Line line = new Line();

        for (int i = 0; i < 2; i++) {
            // Index 3 reads entry 6 as the start and entry 7 as the end.
            int j = (index * 2) + i;

            // An out-of-range index keeps the default coordinates from Line() instead of throwing.
            if (j < xValueStrings.size()) {
                ChartCoordinate coordinate = new ChartCoordinate();
                coordinate.x = xValueStrings.get(j);
                coordinate.y = yValueStrings.get(j);

                if (i % 2 == 0) {
                    line.start = coordinate;
                } else {
                    line.end = coordinate;
                }
            }

            // The last three lines are the dashed ones
            if (index >= xValueStrings.size() * 0.5 - kNumberOfDashedValues) {
                // The threshold is 32 − 3 = 29. The remaining lines keep lineType null.
                line.lineType = ChartModel.LineType.LineTypeDashed;
            }

        }

        return line;
    }


    @Override
    public String xAxisDescriptionForChart() {
        return "Chromium Equivalent = %Cr + %Mo + 0.7 x %Nb";
    }

    @Override
    public String yAxisDescriptionForChart() {
        return "Nickel Equivalent = %Ni + 35 x %C + 20 x %N + 0.25 x %Cu";
    }

    @Override
    public Drawable imageWithLegendOverviewForChart(Context mContext) {
        // Loads overlay_wrc through the resources of the given Context.
        return mContext.getResources().getDrawable(R.drawable.overlay_wrc);
    }
}
