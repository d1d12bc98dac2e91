package com.syrezo.smt.weldinghandbook.models;

/**
 * Reports the nickel and chromium equivalents of a range's low ends and of its high ends.
 */
public interface DoAddRangeListener {
    void rangeAdded(Double niMin,Double crMin,Double niMax,Double crMax);
    void clearRange();
}
