/*
 * Holds a single name, and toString prints it followed by ": name".
 */
package com.syrezo.smt.weldinghandbook.models;

public class DataAttributes {
    public String name;

    public String toString() {
        return name+": name";
    }

}
