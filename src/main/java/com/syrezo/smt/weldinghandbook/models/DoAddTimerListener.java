package com.syrezo.smt.weldinghandbook.models;

/**
 * Reports a time in milliseconds along with its minute, second and hundredth parts.
 */
public interface DoAddTimerListener {
    void timeAdded(long time,int minutes,int seconds,int hundredths);
    void clearTimer();
}
