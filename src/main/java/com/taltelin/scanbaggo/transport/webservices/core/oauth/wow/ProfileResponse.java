package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the user profile call: the shopper's loyalty id, gender and age range.
 */
public class ProfileResponse {
    @SerializedName("loyaltyID")
    private String loyaltyID;
    @SerializedName("gender")
    private String gender;
    @SerializedName("ageRange")
    private String ageRange;

    public String getLoyaltyID() {
        return loyaltyID;
    }

    public String getGender() {
        return gender;
    }

    public String getAgeRange() {
        return ageRange;
    }
}
