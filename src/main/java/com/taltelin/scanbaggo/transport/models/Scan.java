/*
 * Keeps a scanned barcode together with its symbology and the AddItemSource it came from, and
 * flattens all three into one pipe-delimited string with serialize.
 */
package com.taltelin.scanbaggo.transport.models;

import java.io.Serializable;

/**
 * Holds a scanned barcode so that it can be persisted.
 */
public class Scan implements Serializable {
    private String barcode;
    private String symbology;
    private AddItemSource addItemSource;

    public Scan() {
    }

    public Scan(String barcode, String symbology, AddItemSource addItemSource) {
        this.barcode = barcode;
        this.symbology = symbology;
        this.addItemSource = addItemSource;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSymbology() {
        return symbology;
    }

    public void setSymbology(String symbology) {
        this.symbology = symbology;
    }

    public AddItemSource getAddItemSource() {
        return addItemSource;
    }

    public void setAddItemSource(AddItemSource addItemSource) {
        this.addItemSource = addItemSource;
    }

    /**
     * A null barcode or symbology becomes an empty field, while a null source is appended as
     * "null"; e.g. barcode "012345", symbology "UPC_A" and no source give "012345|UPC_A|null".
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(barcode == null ? "" : barcode);
        sb.append("|");
        sb.append(symbology == null ? "" : symbology);
        sb.append("|");
        sb.append(addItemSource);
        return sb.toString();
    }

}
