package com.taltelin.scanbaggo.util;

/**
 * This class holds the set of keys used via {@link android.content.SharedPreferences} to save / load global application state.
 */
public class SharedPreferencesKey {

    /** This Key is used for storing CustomerID value locally in shared preferences. */
    public static final String CUSTOMER_ID = "customerID";
    
    /** This Key is used for storing Customer Scan value locally in shared preferences. */
    public static final String CUSTOMER_SCAN = "customerScan";
    
    /** This Key is used for verifying if Help Screen has been shown or not. */
    public static final String HELP_SHOWN = "Help_Shown";
    
    /** This is used to keep track of whether this is the first time the app has been run. */
    public static final String FIRST_RUN_OVER_KEY = "FIRST_RUN";
    
    /** This is used to keep track of whether this is the first session. */
    public static final String FIRST_SESSION_KEY = "FIRST__SESSION";

    /**
     * The key strings are what is written on the device. Changing one leaves values already saved
     * under the old string unread, so FIRST_SESSION_KEY's exact spelling matters too.
     */
    public static final String IS_BAG_BAN_STORE = "bag_ban";

    public static final String BAG_PRICE = "bag_price";
}
