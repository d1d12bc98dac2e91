/*
 * Mutable range record. The constructor sets the element title, analysed value, min and max, while
 * index stays 0 and both seekbar values stay null until assigned.
 */
package com.syrezo.smt.weldinghandbook.models;

public class Rangebar {
   public int index;
    public String element;
    public Double actualAnalysisValue;
    public Double seekbarLowValue;
    public Double seekbarHighValue;
    public Double minValue;
    public Double maxValue;

    public Rangebar(String title, Double actualAnalysisValue, Double minValue, Double maxValue) {
        this.element = title;
        this.actualAnalysisValue = actualAnalysisValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
