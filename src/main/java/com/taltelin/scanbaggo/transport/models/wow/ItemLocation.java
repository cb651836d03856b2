/*
 * Holds an item's aisle number, aisle name and friendly name as plain strings, with a getter and
 * setter for each and no checks on the values.
 */
package com.taltelin.scanbaggo.transport.models.wow;

public class ItemLocation {
    private String aisleNumber;
    private String aisleName;
    private String friendlyName;

    public String getAisleNumber() {
        return aisleNumber;
    }

    public void setAisleNumber(String aisleNumber) {
        this.aisleNumber = aisleNumber;
    }

    public String getAisleName() {
        return aisleName;
    }

    public void setAisleName(String aisleName) {
        this.aisleName = aisleName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
