/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project because the
 * library is not served by Maven Central. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

/**
 * The x axis; its labels are the chart data's x labels, drawn above or below the plot.
 */
public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
