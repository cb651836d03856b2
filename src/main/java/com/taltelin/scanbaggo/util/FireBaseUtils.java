/*
 * Sends named analytics events to Firebase Analytics, each with its string parameters packed into
 * a Bundle. The constants hold event names, parameter keys and parameter values, which callers
 * pass into the two trackEvent overloads. One overload sends a single key/value pair and the other
 * copies every entry of a map. Each call fetches the FirebaseAnalytics instance for the given
 * context, so no state is kept between calls.
 */
package com.taltelin.scanbaggo.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will help track analytics events
 */
public class FireBaseUtils {

    // Events
    public static final String EVENT_SHOPPING = "shopping";
    public static final String EVENT_REDIRECTION = "redirection";
    public static final String EVENT_KRLOC_RETRY = "KrlocRetry";
    public static final String EVENT_LANE_INTERCEPT = "Lane_Intercept";
    public static final String EVENT_LOCATION_DETECTION ="LocationDetection";
    public static final String EVENT_LOCATION_OUT_OF_RANGE ="LocationOutOfRange";
    /**
     * Has the same string value as EVENT_KRLOC_RETRY, so both constants log under one event name.
     */
    public static final String EVENT_KRLOC_RETRY_SUCCESSFULL="KrlocRetry";

    // Parameters Names
    public static final String SHOPPING_TYPE = "shopping_type";
    public static final String STORE_ALIAS_KEY = "store_origin";
    public static final String APP_REDIRECTION = "destination";

    // Attributes values
    public static final String GUIDED_SHOPPING_VALUE = "Guided";
    public static final String SELF_GUIDED_SHOPPING_VALUE = "Self Guide";

    public static final String COUPONS_REDIRECTION = "Coupons";
    public static final String WEEKLY_ADS_REDIRECTION = "Weekly Ads";
    public static final String LANE_INTERCEPT_BANNER = "banner";
    public static final String LANE_INTERCEPT_STORE = "alias";
    public static final String LANE_INTERCEPT_ASSOCIATE_BUSY = "Associate busy";
    public static final String LANE_INTERCEPT_ASSOCIATE_UNSIGNED = "Associate not signed In";
    /**
     * LANE_INTERCEPT_METHOD and LOCATION_METHOD are both "method", so lane-intercept and location
     * events use the same Bundle key for their method parameter.
     */
    public static final String LANE_INTERCEPT_METHOD="method";

    public static final String LOCATION_WIFI="Wi-Fi";
    public static final String LOCATION_GPS="GPS";
    public static final String LOCATION_NOT_FOUND="Not Found";
    public static final String LOCATION_ENV_SETTINGS="Env Settings";
    public static final String LOCATION_OUT_OF_RANGE_METHOD="LocationServicesStatus";
    public static final String LOCATION_SERVICES_OFF="OFF";
    public static final String LOCATION_SERVICES_ON="ON";
    public static final String LOCATION_METHOD="method";
    /**
     * KRLOC_RETRY_METHOD and KRLOC_SUCCESS_RETRY_METHOD are parameter keys, not values, despite
     * the METHOD suffix.
     */
    public static final String KRLOC_RETRY_METHOD="numberOfRetries";
    public static final String KRLOC_SUCCESS_RETRY_METHOD="retryInfo";

    /**
     * Track events with bundle parameters
     */
    public static void trackEvent(Context context, String event,
                                  String key, String value) {
        // The instance is looked up on every call rather than cached, and the bundle carries
        // exactly one string parameter.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        firebaseAnalytics.logEvent(event, bundle);
    }

    public static void trackEvent(Context context, String event, HashMap<String, String> outBundles) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // Every map entry becomes one string parameter, and an empty map logs the event with an
        // empty bundle.
        for (Map.Entry<String, String> eventEntry : outBundles.entrySet()) {

            bundle.putString(eventEntry.getKey(), eventEntry.getValue());
        }
        firebaseAnalytics.logEvent(event, bundle);
    }
}
