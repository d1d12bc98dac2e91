/*
 * Abstract contract that ChartModel reads a diagram from: the background line count and each line
 * by index, the x grid that points snap to, the axis texts and a legend drawable.
 */
package com.syrezo.smt.weldinghandbook.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class DataSource {

    abstract protected int numberOfBackgroundLinesInChart();

    abstract protected ArrayList<Double> xValuesForChart();

    abstract protected Line backgroundLineAtIndex(int index);

    abstract public String xAxisDescriptionForChart();
    abstract public String yAxisDescriptionForChart();

    abstract public Drawable imageWithLegendOverviewForChart(Context context);

}
