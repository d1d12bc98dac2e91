/*
 * Chart segment with start, end, colour and line type. The package-private constructor fills both
 * ends with new coordinates and leaves colour 0 and the type null.
 */
package com.syrezo.smt.weldinghandbook.models;

public class Line {
    ChartCoordinate start;
    ChartCoordinate end;
    int color;
    ChartModel.LineType lineType;

    Line() {
        start = new ChartCoordinate();
        end = new ChartCoordinate();
    }

    public Line(ChartCoordinate start, ChartCoordinate end, int color, ChartModel.LineType lineType) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.lineType = lineType;
    }
}
