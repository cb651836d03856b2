/*
 * Carries just the four values that Item.matches(ItemHash) compares: status, symbology, barcode
 * and quantity. It is a Serializable bean with a no-arg constructor and setters, so it can be
 * filled from JSON, where unknown properties are ignored.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemHash implements Serializable {
    private Item.ItemStatus status;
    private String symbology;
    private String barcode;
    private double itemQuantity;

    public ItemHash(){
    }

    public Item.ItemStatus getStatus() {
        return status;
    }

    public void setStatus(Item.ItemStatus status) {
        this.status = status;
    }

    public String getSymbology() {
        return symbology;
    }

    public void setSymbology(String symbology) {
        this.symbology = symbology;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(double itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

}
