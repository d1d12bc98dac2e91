/*
 * Holds one x/y point as boxed Floats, either of which may be null.
 */
package com.syrezo.smt.weldinghandbook.models;

public class ChartCoordinate {

    public Float x, y;

    public ChartCoordinate() {
    }

    public ChartCoordinate(Float x, Float y) {
        this.x = x;
        this.y = y;
    }
}
