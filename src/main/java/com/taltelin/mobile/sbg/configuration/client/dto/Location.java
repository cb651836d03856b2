/*
 * Immutable store location: store number, alias and division number, plus a flag marking it as
 * mocked, all set once in the constructor.
 */
package com.taltelin.mobile.sbg.configuration.client.dto;

public class Location {
    public Location(final boolean mocked, final String storeNumber, final String storeAlias, final String divisionNumber) {
        this.mocked = mocked;
        this.storeNumber = storeNumber;
        this.storeAlias = storeAlias;
        this.divisionNumber = divisionNumber;

    }

    public final boolean mocked;
    public final String storeNumber;
    public final String storeAlias;
    public final String divisionNumber;
}
