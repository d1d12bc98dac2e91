/*
 * No-argument single-method callback that passes no data of its own.
 */
package com.syrezo.smt.weldinghandbook.models;

public interface FetchDataListener {
    void onDataFetched();
}
