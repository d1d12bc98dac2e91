/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.syrezo.smt.weldinghandbook.models;

public interface DoWork<T> {
    void workDone(T result);
}
