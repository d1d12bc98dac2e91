package com.syrezo.smt.weldinghandbook.models;

/**
 * Name and description of a product.
 */

public class ProdDataNameDesc {
    public ProdDataNameDesc() {}

    public String name;
    public String description;

    @Override
    public String toString() {
        // Joins both fields with " || ". A null field prints as the text null.
        return "name: " + name + " || description: " + description;
    }
}
