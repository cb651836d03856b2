/*
 * Read-only store location: alias, store number and division number are set once by the
 * constructor and exposed through getters with no setters; unknown JSON properties are ignored.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationResponse {

    private String storeAlias;
    private String storeNumber;
    private String divisionNumber;


    public LocationResponse(String alias, String storeNumber, String divisionNumber)
    {
        this.storeAlias = alias;
        this.storeNumber = storeNumber;
        this.divisionNumber = divisionNumber;
    }

    public String getStoreAlias() {
        return storeAlias;
    }

    public String getDivisionNumber() {
        return divisionNumber;
    }

    public String getStoreNumber() {
        return storeNumber;
    }
}
