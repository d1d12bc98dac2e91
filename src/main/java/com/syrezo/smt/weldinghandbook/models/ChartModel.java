/*
 * Builds and updates an MPAndroidChart line chart for one of three diagram types chosen by index,
 * taking its x grid and fixed background lines from the matching DataSource. chartViewWithSize
 * styles the chart and calls renderChartView, which installs the LineData that plotPoint, plotLine
 * and plotAnalysisRange later add sets to, so it must run first. Entries are placed by x index
 * against string labels, so every x coordinate is first snapped to the index of the nearest grid
 * value. The sets of the current analysis range are kept in existingRangeDataSet so that the next
 * range, or clearAnalysisRange, can remove them.
 */
package com.syrezo.smt.weldinghandbook.models;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ChartModel {

    /**
     * A dashed line is drawn with a dash pattern, and a continuous one is left solid.
     */
    public enum LineType {
        LineTypeContinuous,
        LineTypeDashed
    }

    DataSource dataSource;
    UtilClass.DiagramType chartDiagramType;
    LineData lineChartData;
    ChartCoordinate start, end;
    LineType lineType;
    String xAxisDescription;
    String yAxisDescription;
    /**
     * Holds the sets drawn by the last plotAnalysisRange, so the next call or clearAnalysisRange
     * can take them off the chart data.
     */
    ArrayList<LineDataSet> existingRangeDataSet;
    LineChart chartView;

    /**
     * Index 0, 1 or 2 selects WRC, DeLong or Schaeffler. Any other index leaves dataSource and
     * chartDiagramType null, so the later calls need one of these three.
     */
    public ChartModel(int diagraamIndex) {
        switch (diagraamIndex) {
            case 0:
            chartDiagramType = UtilClass.DiagramType.DiagramWRC;
            this.dataSource = new DataSourceWRC();
            break;
            case 1:
            chartDiagramType = UtilClass.DiagramType.DiagramDeLong;
            this.dataSource = new DataSourceDeLong();
            break;
            case 2:
            chartDiagramType = UtilClass.DiagramType.DiagramSchaeffler;
            this.dataSource = new DataSourceShaeffler();
            break;
        }

    }

    public LineChart chartViewWithSize(LineChart chart) {
        chart.getAxisLeft().setStartAtZero(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDescription("");

        // The y ranges are fixed. WRC runs from 9 to 18 with 10 forced labels, one per whole unit,
        // and DeLong runs from 10 to 21 with 12 labels. Schaeffler only pins its minimum at 0.
        switch (chartDiagramType) {
            case DiagramWRC:
            chart.getAxisLeft().setLabelCount(10, true);
            chart.getAxisLeft().setAxisMinValue(9);
            chart.getAxisLeft().setAxisMaxValue(18);
            break;
            case DiagramDeLong:
            chart.getAxisLeft().setLabelCount(12, true);
            chart.getAxisLeft().setAxisMinValue(10);
            chart.getAxisLeft().setAxisMaxValue(21);
            break;
            case DiagramSchaeffler:
            chart.getAxisLeft().setAxisMinValue(0);
            break;
        }

        // Replaces the chart data with the background lines, which drops any sets plotted before.
        renderChartView(chart);

        return chart;
    }

    /**
     * Adds one point as its own single-entry set, drawn as a filled circle in the given colour.
     * Returns null without plotting when lineData is null, and otherwise returns the new set.
     */
    public LineDataSet plotPoint(ChartCoordinate point, LineData lineData, int color, LineChart chart) {

        if (lineData == null) {
            return null;
        }

        float y;
        int x;

        y = point.y;
        // Passing the Float through a string keeps its decimal text. So 16.1f becomes 16.1 and can
        // equal the grid value 161.0 / 10, whereas plain widening would give 16.100000381... and
        // miss the exact match.
        x = closestIndexForValue(Double.parseDouble(point.x + ""), dataSource.xValuesForChart());

        // This Entry takes the y value first and the x index second.
        Entry entry = new Entry(y, x);

        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(entry);

        LineDataSet lineSet = new LineDataSet(entries, "");

        lineSet.setDrawCircleHole(false);
        lineSet.setDrawCircles(true);
        lineSet.setCircleColor(color);
        lineSet.setCircleRadius(3.0f);
        lineSet.setDrawValues(false);
        lineData.addDataSet(lineSet);

        chart.notifyDataSetChanged();

        return lineSet;
    }

    /**
     * Draws a user line as a black segment with circles in the line's colour at both ends. It adds
     * to chart.getData(), so renderChartView must already have set the data.
     */
    public void plotLine(Line line, LineChart chart) {
        if (chart == null) {
            return;
        }
        ArrayList<Entry> chartDataSet = chartDatasetForLine(line, dataSource.xValuesForChart());
        LineDataSet linedataSet = new LineDataSet(chartDataSet, "");
        linedataSet.setDrawCircles(true);
        linedataSet.setDrawValues(false);
        linedataSet.setColor(Color.BLACK);
        linedataSet.setCircleColor(line.color);
        linedataSet.setLineWidth(1f);
        linedataSet.setDrawCircleHole(false);

        // User lines use a shorter dash, 4 on and 4 off, than dashed background lines.
        if (line.lineType == LineType.LineTypeDashed) {
            linedataSet.enableDashedLine(4f, 4f, 0);
            linedataSet.setLineWidth(1f);
        }

        LineData chartData = chart.getData();
        chartData.addDataSet(linedataSet);

        chart.notifyDataSetChanged();
    }

    /**
     * Each label is its grid value rounded to a whole number and sits at the same index as that
     * value, so 16.1 and 16.4 both show as "16".
     */
    public void renderChartView(LineChart chart) {
        ArrayList<Double> xValuesForChart = dataSource.xValuesForChart();
        int lineCountOnChart = dataSource.numberOfBackgroundLinesInChart();
        ArrayList<String> xValuesForChartStringValues;
        xValuesForChartStringValues = new ArrayList<>(xValuesForChart.size());
        for (Double xValue : xValuesForChart) {
            float value = Float.parseFloat("" + xValue);
            String coordinateXValue = String.format("%.0f", value);
            xValuesForChartStringValues.add(coordinateXValue);
        }

        ArrayList<ILineDataSet> dataSets;
        dataSets = new ArrayList<>(lineCountOnChart);

        // Each background line becomes a black set without circles. Dashed ones use 8 on and 8 off
        // at width 1.5.
        for (int i = 0; i < lineCountOnChart; i++) {
            Line diagramLine = dataSource.backgroundLineAtIndex(i);

            ArrayList<Entry> chartDataSet = chartDatasetForLine(diagramLine, xValuesForChart);
            LineDataSet recomendedAreaDataSet = new LineDataSet(chartDataSet, "");
            recomendedAreaDataSet.setDrawCircles(false);
            recomendedAreaDataSet.setDrawValues(false);
            recomendedAreaDataSet.setColor(Color.BLACK);

            if (diagramLine.lineType == LineType.LineTypeDashed) {
                recomendedAreaDataSet.enableDashedLine(8f, 8f, 0);
                recomendedAreaDataSet.setLineWidth(1.5f);
            }

            dataSets.add(recomendedAreaDataSet);
        }

        // Setting new data drops every set added by earlier plot calls.
        lineChartData = new LineData(xValuesForChartStringValues, dataSets);
        chart.setData(lineChartData);
    }

    /**
     * Turns a line into two entries, start then end, each placed at the grid index nearest to its
     * x.
     */
    ArrayList<Entry> chartDatasetForLine(Line line, ArrayList<Double> xValues) {
        ArrayList<Entry> recomendedAreaData = new ArrayList<>();
        Integer xStart = closestIndexForValue(Double.parseDouble(line.start.x + ""), xValues);
        Integer xEnd = closestIndexForValue(Double.parseDouble(line.end.x + ""), xValues);

        Entry dataStart = new Entry(Float.valueOf(line.start.y + "").floatValue(), xStart);
        Entry dataEnd = new Entry(Float.valueOf(line.end.y + "").floatValue(), xEnd);

        recomendedAreaData.add(dataStart);
        recomendedAreaData.add(dataEnd);

        return recomendedAreaData;
    }

    ArrayList<ArrayList<Entry>> chartDatasetForLines(ArrayList<Line> lines, ArrayList<Double> xValues) {
        ArrayList<ArrayList<Entry>> chartDatasets = new ArrayList<>(lines.size());

        for (Line line : lines) {
            chartDatasets.add(chartDatasetForLine(line, xValues));
        }

        return chartDatasets;
    }

    /**
     * Returns the index of the grid value nearest to value, using an exact match by Double
     * equality or else a linear search. On the DeLong grid 16.0, 16.1, …, 27.0, a value of 16.14
     * gives index 1, which is 16.1. The list must not be empty.
     */
    int closestIndexForValue(Double value, ArrayList<Double> xVal) {
        // Sorts the given list in place
        Collections.sort(xVal);
        int valueIndex;

        if (xVal.contains(value)) {
            valueIndex = xVal.indexOf(value);
        } else {
            valueIndex = getClosestIndex(value, xVal);
        }

        if (valueIndex > 0) {
            Double diff1 = Math.abs(xVal.get(valueIndex - 1) - value);
            Double diff2 = Math.abs(xVal.get(valueIndex) - value);
            if (diff1 < diff2) {
                return valueIndex - 1;
            } else {
                return valueIndex;
            }
        }

        return valueIndex;
    }

    /**
     * Scans every value and replaces the best only when a distance is strictly smaller, so of two
     * equally near values the lower index wins. An empty list throws on the first get.
     */
    private int getClosestIndex(Double value, ArrayList<Double> xVal) {
        int returnIndex = 0;
        Double diff1 = Math.abs(xVal.get(returnIndex) - value);
        for (int i = 1; i < xVal.size(); i++) {
            Double diff2 = Math.abs(xVal.get(i) - value);
            if (diff2 < diff1) {
                returnIndex = i;
                diff1 = diff2;
            }
        }

        return returnIndex;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Draws a closed four-sided outline. The edges run from top-left to top-right, down the right
     * side, back along the bottom and up the left, each ending where the next begins. Any earlier
     * range is removed first, so only one outline is shown at a time.
     */
    public void plotAnalysisRange(ChartCoordinate topLeftWrkCoordinate, ChartCoordinate topRightWrkCoordinate, ChartCoordinate bottomRightWrkCoordinate, ChartCoordinate bottomLeftWrkCoordinate, LineChart chart, int color) {
        if (chart == null) {
            return;
        }

        if (existingRangeDataSet != null) {
            for (int i = 0; i < existingRangeDataSet.size(); i++) {
                chart.getLineData().removeDataSet(existingRangeDataSet.get(i));
            }
        }

        Line topLine = new Line(topLeftWrkCoordinate, topRightWrkCoordinate, color, LineType.LineTypeContinuous);
        Line rightLine = new Line(topRightWrkCoordinate, bottomRightWrkCoordinate, color, LineType.LineTypeContinuous);
        Line bottomLine = new Line(bottomRightWrkCoordinate, bottomLeftWrkCoordinate, color, LineType.LineTypeContinuous);
        Line leftLine = new Line(bottomLeftWrkCoordinate, topLeftWrkCoordinate, color, LineType.LineTypeContinuous);

        ArrayList<Line> rangeSet = new ArrayList<>(4);

        rangeSet.add(topLine);
        rangeSet.add(rightLine);
        rangeSet.add(bottomLine);
        rangeSet.add(leftLine);

        ArrayList<ArrayList<Entry>> chartDatasets = chartDatasetForLines(rangeSet, dataSource.xValuesForChart());

        existingRangeDataSet = new ArrayList<>(chartDatasets.size());

        for (ArrayList<Entry> chartDataSet : chartDatasets) {

            LineDataSet linedataSet = new LineDataSet(chartDataSet, "");
            linedataSet.setDrawCircles(false);
            // Unlike the other sets, range edges show their y values at each end point.
            linedataSet.setDrawValues(true);
            linedataSet.setColor(color);
            linedataSet.setLineWidth(1.5f);

            chart.getLineData().addDataSet(linedataSet);

            // Recorded so that a later range or clearAnalysisRange can take this set off the
            // chart.
            existingRangeDataSet.add(linedataSet);
        }

        chart.notifyDataSetChanged();
    }

    /**
     * Removes the sets of the last drawn range from the chart data and redraws the chart.
     */
    public void clearAnalysisRange(LineChart chart) {
        if (chart == null) {
            return;
        }

        if (existingRangeDataSet != null) {
            for (int i = 0; i < existingRangeDataSet.size(); i++) {
                chart.getLineData().removeDataSet(existingRangeDataSet.get(i));
            }
        }

        chart.notifyDataSetChanged();
    }
}
