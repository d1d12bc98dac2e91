/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project because the
 * library is not served by Maven Central. Only what the app calls is here.
 */
package com.github.mikephil.charting.components;

/**
 * Only the enabled flag is kept; this stand-in never draws a legend.
 */
public class Legend extends ComponentBase {
}
