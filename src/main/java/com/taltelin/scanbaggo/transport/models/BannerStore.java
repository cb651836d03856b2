/*
 * A store entry that Gson fills from a store list; most fields are strings, including the
 * coordinates, flags and live date. Its methods answer questions from those fields. isThisLocation
 * tells whether a device location lies within 300 m of the store. isLive and isComingSoon tell
 * whether the live date is today or past, or 1 to 14 days ahead. getBannerLogoResourceID picks a
 * logo drawable from the banner name. needLocationRefresh tells whether storeFetchedTime is at
 * least 20 minutes old. Callers set storeFetchedTime and bannerUrlId through their setters.
 */
package com.taltelin.scanbaggo.transport.models;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.taltelin.scanbaggo.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BannerStore implements Serializable {
    @SerializedName("StoreAlias")
    private String storeAlias;

    @SerializedName("Address")
    private String address;

    @SerializedName("DivisionNumber")
    private String divisionNumber;

    @SerializedName("DisplayBannerName")
    private String displayBannerName;

    @SerializedName("BannerUrl")
    private String bannerUrl;

    @SerializedName("BannerAppPackageAndroid")
    private String bannerAppPackageAndroid;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("Zip")
    private String zipCode;

    @SerializedName("DisplayName")
    private String displayName;

    @SerializedName("Environment")
    private String environment;

    @SerializedName("Latitude")
    private String latitutde;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("LiveDate")
    private String liveDate;

    @SerializedName("BagChargeEnabled")
    private String isBagChargeEnabled;

    @SerializedName("WeeklyAdsEnabled")
    private String weeklyAdsEnabled;

    private int bannerUrlId;

    /**
     * Gson uses the public no-arg constructor, so the field initializers run and these flags stay
     * false when the key is missing.
     */
    @SerializedName("GuidedShopping")
    private boolean guidedShoppingEnabled = false;

    @SerializedName("PersonalizedAds")
    private boolean personalizedAdsEnabled = false;

    @SerializedName("ESBGStore")
    private boolean isEnhancedSbgStore = false;

    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis. Its default of 0 makes
     * needLocationRefresh return true.
     */
    private long storeFetchedTime;

    // 20 minutes
    private static final long STORE_REFRESH_TIME = 1200000L;
    /**
     * Meters, the unit returned by Location.distanceTo.
     */
    private static final float STORE_LOCATIN_MATCH_TOLERANCE_IN_METERS = 300;

    public BannerStore() {
    }

    /**
     * Builds a store from an alias alone with fixed text values. Coordinates stay null, so
     * isThisLocation returns false, and the banner name "Taltelin" selects that logo.
     */
    public BannerStore(String storeAlias) {
        this.storeAlias = storeAlias;
        this.address = "NA";
        this.divisionNumber = "NA";
        this.displayBannerName = "Taltelin";
        this.bannerUrl = "retailer.example";
        this.bannerAppPackageAndroid = "com.taltelin.mobile";
        this.city = "NA";
        this.state = "NA";
        this.zipCode = "NA";
        this.displayName = "Taltelin";
        this.isBagChargeEnabled = "false";
        this.weeklyAdsEnabled = "true";
    }

    public String getStoreAlias() {
        return storeAlias;
    }

    public String getDivisionNumber() {
        return divisionNumber;
    }

    public String getDisplayBannerName() {
        return displayBannerName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerAppPackageAndroid() {
        return bannerAppPackageAndroid;
    }

    public String getLiveDate(){
        return liveDate;
    }

    public String getIsBagChargeEnabled() {
        return isBagChargeEnabled;
    }

    public boolean isGuidedShoppingEnabled() {
        return guidedShoppingEnabled;
    }

    public boolean isPersonalizedAdsEnabled() {
        return personalizedAdsEnabled;
    }

    public boolean isEnhancedSbgStore() {
        return isEnhancedSbgStore;
    }

    public boolean isThisLocation(Location location){
        boolean isInTolerance = false;
        double storeLatitude, storeLongitude;

        try{
            // Missing coordinates and non-numeric coordinates both give false; the second case
            // goes through the NumberFormatException catch.
            if ( latitutde != null && longitude != null ) {
                storeLatitude = Double.parseDouble(latitutde);
                storeLongitude = Double.parseDouble(longitude);
                Location tempLocation = new Location("Store Location");
                tempLocation.setLatitude(storeLatitude);
                tempLocation.setLongitude(storeLongitude);
                // The tolerance is inclusive: a distance of 250 m or exactly 300 m gives true, and
                // 301 m gives false.
                if( tempLocation.distanceTo(location) <= STORE_LOCATIN_MATCH_TOLERANCE_IN_METERS ){
                    isInTolerance = true;
                }
            }

        }catch (NumberFormatException e){
        }

        return isInTolerance;
    }

    /**
     * Inclusive bounds in days for isComingSoon. Today (0) or a past date is not coming soon.
     */
    private static final int MIN_DAY_DIFF = 1, MAX_DAY_DIFF = 14;

    public boolean isComingSoon(){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = Calendar.getInstance().getTime();
            // An unparseable date throws ParseException, which makes the method return false.
            Date liveDate = dateFormat.parse(getLiveDate());
            // Formatting and then reparsing drops the time of day, so both values sit at local
            // midnight and their difference is whole days.
            Date todaysDate = dateFormat.parse(dateFormat.format(date));
            long diff = liveDate.getTime() - todaysDate.getTime();
            // Rounds to the nearest day, so a 23- or 25-hour gap across a clock change counts as 1 day.
            long differenceInDays = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
            // For example, a live date 14 days ahead gives true, 15 days gives false, and 0 or
            // fewer days gives false.
            if ( differenceInDays <= MAX_DAY_DIFF && differenceInDays >= MIN_DAY_DIFF ){
                return true;
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return false;
    }

    public boolean isLive(){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = Calendar.getInstance().getTime();
            Date liveDate = dateFormat.parse(getLiveDate());
            Date todaysDate = dateFormat.parse(dateFormat.format(date));

            // Equivalent to the live date not being after today. A live date tomorrow gives false;
            // today or any earlier day gives true.
            if( todaysDate.compareTo(liveDate) == 0 || todaysDate.after(liveDate) ){
                return true;
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return false;
    }

    public int getBannerUrlId() {
        return bannerUrlId;
    }

    public void setBannerUrlId(int bannerUrlId) {
        this.bannerUrlId = bannerUrlId;
    }

    public String getWeeklyAdsEnabled() {
        return weeklyAdsEnabled;
    }

    public int getBannerLogoResourceID() {
        int logoRId;
        // displayBannerName must not be null, because replaceAll is called on it. Apostrophes are
        // removed first, so "A'B" is matched as "AB". Any other spelling or case falls to the
        // generic store_location drawable.
        switch (getDisplayBannerName().replaceAll("'", "")) {
            case "Bakers":
                logoRId = R.drawable.bakers;
                break;
            case "Dillons":
                logoRId = R.drawable.dillons;
                break;
            case "FredMeyer":
                logoRId = R.drawable.fredmeyer;
                break;
            case "Frys":
                logoRId = R.drawable.frys;
                break;
            case "King Soopers":
                logoRId = R.drawable.kingsoopers;
                break;
            case "Taltelin":
                logoRId = R.drawable.taltelin;
                break;
            case "Owens":
                logoRId = R.drawable.owens;
                break;
            case "Pay Less":
                logoRId = R.drawable.payless;
                break;
            case "QFC":
                logoRId = R.drawable.qfc;
                break;
            case "Ralphs":
                logoRId = R.drawable.ralphs;
                break;
            case "Smiths":
                logoRId = R.drawable.smiths;
                break;
            case "FreshEatsMKT":
                logoRId = R.drawable.fresh_eats_mkt;
                break;
            default:
                logoRId = R.drawable.store_location;
                break;
        }
        return logoRId;
    }

    public long getStoreFetchedTime() {
        return storeFetchedTime;
    }

    public void setStoreFetchedTime(long storeFetchedTime) {
        this.storeFetchedTime = storeFetchedTime;
    }

    public boolean needLocationRefresh(){
        long now = System.currentTimeMillis();
        // The bound is inclusive: exactly 1,200,000 ms since the fetch gives true, and 19 minutes
        // gives false.
        if(now - getStoreFetchedTime() >= STORE_REFRESH_TIME){
            return true;
        }
        return false;
    }

}
