package com.syrezo.smt.weldinghandbook.models;

/**
 * Reports a time along with its hour, minute and second parts.
 */
public interface DoAddTimerListener {
    void timeAdded(long time,int hour,int min,int sec);
    void clearTimer();
}
