/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project because the
 * library is not served by Maven Central. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

/**
 * A part of the chart (axis, legend) that can be switched off.
 */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
