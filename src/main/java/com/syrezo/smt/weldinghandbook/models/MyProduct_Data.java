/*
 * Flat id, name and type record. The three-string constructor takes id, type, then name. The
 * ProductIdData constructor reads the name from pIdDataAttributes, which must be non-null, and
 * ignores index.
 */
package com.syrezo.smt.weldinghandbook.models;

public class MyProduct_Data {
    public String id;
    public String name;
    public String type;

    public MyProduct_Data() {
    }

    public MyProduct_Data(String id, String type, String name) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public MyProduct_Data(ProductIdData data, long index) {
        this.id = data.id;
        this.name = data.pIdDataAttributes.name;
        this.type = data.type;
    }


    @Override
    public String toString() {
        return id + ": id" + type + ": type";
    }
}
