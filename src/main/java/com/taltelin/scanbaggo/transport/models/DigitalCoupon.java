/*
 * Holds one coupon as Jackson reads it from JSON. Keys with no matching property are skipped, and
 * a key that is absent leaves its field at the default: 0, null or false. Being Serializable lets
 * a coupon be stored or passed as a whole.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A digital coupon and whether it is, or can be, on the shopper's card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DigitalCoupon implements Serializable {

    private int identifier;
    private String name;
    private String description;
    private String imageUri;
    private boolean addedToCard;
    private boolean canBeAddedToCard;
    private boolean canBeRemovedFromCard;

    /**
     * Jackson needs this no-argument constructor to create the coupon before it fills the fields.
     */
    public DigitalCoupon() {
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

    public String getImageUri() {
        return imageUri;
    }

    public boolean isAddedToCard() {
        return addedToCard;
    }

    /**
     * Jackson drops the "is" prefix, so this getter matches the JSON key canBeAddedToCard.
     */
    public boolean isCanBeAddedToCard() {
        return canBeAddedToCard;
    }

    public boolean isCanBeRemovedFromCard() {
        return canBeRemovedFromCard;
    }
}
