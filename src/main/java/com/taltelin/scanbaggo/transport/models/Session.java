/*
 * Holds the shopper's session figures (fuel points for two months, coupon count, savings, order
 * total, item count, loyalty number, language, seamless pay flag and the last response status) and
 * moves them through three channels. JSON binding fills it through setters and the language
 * property, Parcelable carries a fixed subset between Android components, and SharedPreferences
 * keeps another subset through storeInSharedPrefs and the SharedPreferences constructor. A
 * sessionStored flag gates reloading: values are read back only after a store has set it true, and
 * clearFromSharedPrefStorage resets it. ResponseStatus nests inside with its own preference keys.
 */
package com.taltelin.scanbaggo.transport.models;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.taltelin.scanbaggo.util.DeviceUtils;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

/**
 * object which hold (and persists) everything we need to know about the user's current session
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements Parcelable {

    /**
     * Keys shared by storeInSharedPrefs and retrieveFromSharedPrefs; a renamed key reads back as
     * its default for data written under the old name.
     */
    private static final String sessionStoredKey = "sessionStored";
    private static final String fuelPointsCurrentMonthNameKey = "fuelPointsCurrentMonthName";
    private static final String fuelPointsCurrentMonthValueKey = "fuelPointsCurrentMonthValue";
    private static final String fuelPointsPreviousMonthNameKey = "fuelPointsPreviousMonthName";
    private static final String fuelPointsPreviousMonthValueKey = "fuelPointsPreviousMonthValue";
    private static final String availableCouponCountKey = "availableCouponCount";
    private static final String totalSavingsKey = "totalSavings";
    private static final String orderTotalKey = "orderTotal";
    private static final String totalItemsCountKey = "totalItemsCount";
    private static final String languageCodeSupportedKey = "languageSupported";
    /**
     * Used only by the two pay-message methods, and not reset by clearFromSharedPrefStorage.
     */
    private static final String newPayFeatureMessageKey = "newPayFeatureMessage";
    private static final String seamlessPayEnabledKey = "seamlessPayEnabled";

    private String fuelPointsCurrentMonthName;
    private int fuelPointsCurrentMonthValue;
    private String fuelPointsPreviousMonthName;
    private int fuelPointsPreviousMonthValue;
    private int availableCouponCount;
    private double totalSavings;
    private double orderTotal;
    private String loyaltyNumber;
    private int totalItemsCount;
    private boolean sessionStored;
    /**
     * A missing key means the message was never dismissed, so the default is true; null
     * preferences give false.
     */
    public boolean isPayFeatureMessageEnabled(SharedPreferences pref){
        return  (pref!=null) ? pref.getBoolean(newPayFeatureMessageKey,true) : false;
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following read sees false immediately.
     */
    public void DisablePayFeatureMessage(SharedPreferences pref){
      if(pref!=null)
        pref.edit().putBoolean(newPayFeatureMessageKey,false).apply();
    }
    public boolean isSeamlessPayEnabled() { return seamlessPayEnabled; }
    /**
     * Stored and parceled; false on a new Session and when absent from preferences.
     */
    private boolean seamlessPayEnabled;

    /**
     * May be null, in which case storeInSharedPrefs leaves the stored status keys as they were.
     */
    private ResponseStatus responseStatus;

    @JsonProperty("language")
    private String language;

    /**
     * Derived from language by setLanguage or set directly; storeInSharedPrefs ignores this field
     * and recomputes the value from language.
     */
    private boolean deviceLanguageSupported;

    public Session() {
    }

    /**
     * Fields keep their Java defaults unless the preferences hold sessionStored true.
     */
    public Session(SharedPreferences prefs) {
        retrieveFromSharedPrefs(prefs);
    }

    // Sets the language code and also determines whether that language is supported
    public void setLanguage(String language) {
        this.language = language;
        this.deviceLanguageSupported = DeviceUtils.isLanguageSupported(language);
    }
    public String getLanguage() {
        return language;
    }

    public String getFuelPointsCurrentMonthName() {
        return fuelPointsCurrentMonthName;
    }

    public void setFuelPointsCurrentMonthName(String fuelPointsCurrentMonthName) {
        this.fuelPointsCurrentMonthName = fuelPointsCurrentMonthName;
    }

    /**
     * Sum of both months, e.g. 120 current plus 80 previous gives 200.
     */
    public int getTotalFuelPoints() {
        return (fuelPointsCurrentMonthValue + fuelPointsPreviousMonthValue);
    }
    public void setDeviceLanguageSupported(boolean deviceLanguageSupported) {
        this.deviceLanguageSupported = deviceLanguageSupported;
    }
    public void setSeamlessPayEnabled(boolean seamlessPayEnabled) {
        this.seamlessPayEnabled = seamlessPayEnabled;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    public void setLoyaltyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    // Misspelled alias of setLoyaltyNumber
    public void setLoyatyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    public String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public int getFuelPointsCurrentMonthValue() {
        return fuelPointsCurrentMonthValue;
    }

    public void setFuelPointsCurrentMonthValue(int fuelPointsCurrentMonthValue) {
        this.fuelPointsCurrentMonthValue = fuelPointsCurrentMonthValue;
    }

    public String getFuelPointsPreviousMonthName() {
        return fuelPointsPreviousMonthName;
    }

    public void setFuelPointsPreviousMonthName(String fuelPointsPreviousMonthName) {
        this.fuelPointsPreviousMonthName = fuelPointsPreviousMonthName;
    }

    public int getFuelPointsPreviousMonthValue() {
        return fuelPointsPreviousMonthValue;
    }

    public void setFuelPointsPreviousMonthValue(int fuelPointsPreviousMonthValue) {
        this.fuelPointsPreviousMonthValue = fuelPointsPreviousMonthValue;
    }

    public int getAvailableCouponCount() {
        return availableCouponCount;
    }

    public void setAvailableCouponCount(int availableCouponCount) {
        this.availableCouponCount = availableCouponCount;
    }

    public boolean hasCoupons() {
        return availableCouponCount > 0;
    }

    public double getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(double totalSavings) {
        this.totalSavings = totalSavings;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    public boolean sessionWasStored() {
        return sessionStored;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public boolean isDeviceLanguageSupported() {
        return deviceLanguageSupported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the private Parcel constructor read for read; loyaltyNumber,
        // language and sessionStored are not parceled.
        dest.writeString(fuelPointsCurrentMonthName);
        dest.writeInt(fuelPointsCurrentMonthValue);
        dest.writeString(fuelPointsPreviousMonthName);
        dest.writeInt(fuelPointsPreviousMonthValue);
        dest.writeInt(availableCouponCount);
        dest.writeDouble(totalSavings);
        dest.writeDouble(orderTotal);
        dest.writeInt(totalItemsCount);
        dest.writeParcelable(responseStatus, flags);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (deviceLanguageSupported ? 1 : 0));
        dest.writeByte((byte) (seamlessPayEnabled ? 1 : 0));
    }

    /**
     * Reads in writeToParcel order; any nonzero byte counts as true.
     */
    private Session(Parcel in) {
        this.fuelPointsCurrentMonthName = in.readString();
        this.fuelPointsCurrentMonthValue = in.readInt();
        this.fuelPointsPreviousMonthName = in.readString();
        this.fuelPointsPreviousMonthValue = in.readInt();
        this.availableCouponCount = in.readInt();
        this.totalSavings = in.readDouble();
        this.orderTotal = in.readDouble();
        this.totalItemsCount = in.readInt();
        // This class's loader resolves the nested ResponseStatus; a null written by
        // writeParcelable reads back as null.
        this.responseStatus = in.readParcelable(getClass().getClassLoader());
        this.deviceLanguageSupported = in.readByte() != 0;
        this.seamlessPayEnabled = in.readByte() != 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * Nothing is read when prefs is null or sessionStored is false, leaving every field at its
     * default.
     */
    private void retrieveFromSharedPrefs(SharedPreferences prefs) {
        if (prefs != null) {
            sessionStored = prefs.getBoolean(sessionStoredKey, false);
            if (sessionStored) {

                fuelPointsCurrentMonthName = prefs.getString(fuelPointsCurrentMonthNameKey, "");
                fuelPointsCurrentMonthValue = prefs.getInt(fuelPointsCurrentMonthValueKey, 0);
                fuelPointsPreviousMonthName = prefs.getString(fuelPointsPreviousMonthNameKey, "");
                fuelPointsPreviousMonthValue = prefs.getInt(fuelPointsPreviousMonthValueKey, 0);
                availableCouponCount = prefs.getInt(availableCouponCountKey, 0);
                // Totals are kept as floats, so a double like 0.1 comes back as
                // 0.10000000149011612.
                totalSavings = prefs.getFloat(totalSavingsKey, 0f);
                orderTotal = prefs.getFloat(orderTotalKey, 0f);
                totalItemsCount = prefs.getInt(totalItemsCountKey, 0);

                // An absent key counts as supported.
                deviceLanguageSupported = prefs.getBoolean(languageCodeSupportedKey, true);
                seamlessPayEnabled= prefs.getBoolean(seamlessPayEnabledKey,false);

                // Built from the same preferences even if no status keys were written, in which
                // case it gets empty strings and successful true.
                responseStatus = new ResponseStatus(prefs);
            }
        }
    }

    /**
     * Sets sessionStored on this object as well as in preferences, so sessionWasStored reports
     * true afterwards; null prefs do nothing.
     */
    public void storeInSharedPrefs(SharedPreferences prefs) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            sessionStored = true;
            editor.putBoolean(sessionStoredKey, sessionStored);
            editor.putBoolean(seamlessPayEnabledKey, seamlessPayEnabled);
            editor.putString(fuelPointsCurrentMonthNameKey, fuelPointsCurrentMonthName);
            editor.putInt(fuelPointsCurrentMonthValueKey, fuelPointsCurrentMonthValue);
            editor.putString(fuelPointsPreviousMonthNameKey, fuelPointsPreviousMonthName);
            editor.putInt(fuelPointsPreviousMonthValueKey, fuelPointsPreviousMonthValue);
            editor.putInt(availableCouponCountKey, availableCouponCount);
            editor.putFloat(totalSavingsKey, (float) totalSavings);
            editor.putFloat(orderTotalKey, (float) orderTotal);
            editor.putInt(totalItemsCountKey, totalItemsCount);
            // Recomputed from language rather than copied from deviceLanguageSupported, so a value
            // given to setDeviceLanguageSupported is not what gets stored.
            editor.putBoolean(languageCodeSupportedKey, DeviceUtils.isLanguageSupported(language));

            if (responseStatus != null) {
                responseStatus.storeInSharedPrefs(editor);
            }
            // Every put, including those ResponseStatus makes on the same editor, lands in one
            // asynchronous apply.
            editor.apply();
        }
    }

    /**
     * Resets only the flag, through SharedPreferencesUtil; the other session keys stay, and
     * retrieveFromSharedPrefs skips them while the flag reads false.
     */
    public void clearFromSharedPrefStorage() {
        SharedPreferencesUtil.setBoolean(sessionStoredKey, false);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResponseStatus implements Parcelable {

        private final static String PREF_RESPONSE_STATUS_DESCRIPTION = "PREF_RESPONSE_STATUS_DESCRIPTION";
        private final static String PREF_RESPONSE_STATUS_SUCCESSFUL = "PREF_RESPONSE_STATUS_SUCCESSFUL";
        private final static String PREF_RESPONSE_STATUS_CODE = "PREF_RESPONSE_STATUS_CODE";

        public String description;
        public boolean successful;
        public String code;

        public ResponseStatus() {
        }

        public ResponseStatus(SharedPreferences prefs) {

            this.description = prefs.getString(PREF_RESPONSE_STATUS_DESCRIPTION, "");
            // An absent key reads as 1, so a status never stored counts as successful.
            this.successful = prefs.getInt(PREF_RESPONSE_STATUS_SUCCESSFUL, 1) == 1;
            this.code = prefs.getString(PREF_RESPONSE_STATUS_CODE, "");
        }

        protected ResponseStatus(Parcel in) {
            this.description = in.readString();
            this.successful = in.readByte() != 0;
            this.code = in.readString();
        }

        public static final Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {
            @Override
            public ResponseStatus createFromParcel(Parcel in) {
                return new ResponseStatus(in);
            }

            @Override
            public ResponseStatus[] newArray(int size) {
                return new ResponseStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeInt(this.successful ? 1 : 0);
            dest.writeString(this.code);
        }

        /**
         * Writes into the caller's editor without applying it; Session.storeInSharedPrefs applies
         * the whole batch.
         */
        public void storeInSharedPrefs(SharedPreferences.Editor editor) {
            editor.putString(PREF_RESPONSE_STATUS_DESCRIPTION, description);
            editor.putInt(PREF_RESPONSE_STATUS_SUCCESSFUL, successful ? 1 : 0);
            editor.putString(PREF_RESPONSE_STATUS_CODE, code);
        }

    }


}
