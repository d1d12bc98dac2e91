package com.syrezo.smt.weldinghandbook.models;

/**
 * Reports a range's bounds and the selected start and end.
 */
public interface DoAddRangeListener {
    void rangeAdded(Double minValue,Double maxValue,Double selectedStartVal,Double selectedEndVal);
    void clearRange();
}
