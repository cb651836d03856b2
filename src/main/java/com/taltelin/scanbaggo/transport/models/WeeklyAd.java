/*
 * Holds one weekly-ad item built from JSON. It has only getters, so nothing in the app changes it
 * once it is built, and JSON keys it does not declare are skipped.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An item of the store's weekly ad. The price is display text, e.g. "2 for $5.00".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeeklyAd implements Serializable {

    private int identifier;
    private String name;
    private String description;
    private String price;
    private String imageUri;

    /**
     * Jackson uses this no-arg constructor to create the item before it fills the fields.
     */
    public WeeklyAd() {
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUri() {
        return imageUri;
    }
}
