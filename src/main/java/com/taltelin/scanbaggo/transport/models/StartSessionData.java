/*
 * Request body for starting a session from one scanned code: symbology is always "UPC_A" and the
 * source "SCANNED_ITEM", and only the barcode comes from the caller.
 */
package com.taltelin.scanbaggo.transport.models;

public class StartSessionData {

    private String symbology;
    private String addItemSource;
    private String barcode;

    public StartSessionData(String barcode){
        this.symbology = "UPC_A";
        this.addItemSource = "SCANNED_ITEM";
        this.barcode = barcode;
    }

    public String getSymbology() {
        return symbology;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAddItemSource() {
        return addItemSource;
    }
}
