/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project because the
 * library is not served by Maven Central. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

/**
 * A y axis. Its range is the minimum and maximum set here; an unset end follows the data (taking 0
 * in when start-at-zero is on).
 */
public class YAxis extends ComponentBase {

    private boolean startAtZero = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinValue;
    private Float axisMaxValue;

    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /**
     * Count is kept between 2 and 25. With force the labels are spread evenly from the axis
     * minimum to its maximum; without it they are placed on rounded steps.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(25, count));
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public boolean isAxisMinCustom() {
        return axisMinValue != null;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxValue != null;
    }

    public float getAxisMinValue() {
        return axisMinValue == null ? 0f : axisMinValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue == null ? 0f : axisMaxValue;
    }
}
