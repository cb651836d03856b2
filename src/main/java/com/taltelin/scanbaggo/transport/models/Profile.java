/*
 * Shopper profile whose loyalty ID, gender and age range are fixed at construction; email is the
 * only value set afterwards and stays null until setEmail is called.
 */
package com.taltelin.scanbaggo.transport.models;

public class Profile {

    private String loyaltyID;
    private String gender;
    private String ageRange;
    private String email;

    public Profile(String loyaltyID, String gender, String ageRange)
    {
        this.loyaltyID = loyaltyID;
        this.gender = gender;
        this.ageRange = ageRange;
    }

    public String getLoyaltyID() { return loyaltyID; }
    public String getGender() { return gender; }
    public String getAgeRange() { return ageRange; }
    public String getEmail() { return email; }
    public void setEmail(String email) {
        this.email = email;
    }

}
