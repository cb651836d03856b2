/*
 * Routes session details and tagged log messages to one of two crash-reporting backends,
 * Crashlytics or ACRA's logger, chosen by one static flag. The flag starts false, so everything
 * goes to ACRA until setUseCrashlytics(true) is called. Every caller shares the flag, and each
 * call reads it again, so switching it affects only later calls.
 */
package com.taltelin.scanbaggo.core;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import org.acra.ACRA;

public class CrashLogManager {
    private static boolean useCrashlytics = false;

    private static boolean useCrashlytics() {
        return useCrashlytics;
    }

    public static void setupUserInfoForCrashReporting(boolean isAlternateIdSession, SBGSvcEngine engine) {

        // A null engine is accepted, and the store ID then falls back to a fixed placeholder text.
        String storeId = engine !=null ? engine.getStoreAlias() :"No Store ID";

        if (useCrashlytics()) {
            if (isAlternateIdSession) {
                Crashlytics.setString("Session Started From:", "Aleternate ID");
            } else {
                Crashlytics.setString("Session Started From:", "Loyalty card scan");
            }

            Crashlytics.setString("Store ID", storeId);

        } else {

            if (isAlternateIdSession) {
                ACRA.log.d("Session Started From:", "Aleternate ID");
            } else {
                ACRA.log.d("Session Started From:", "Loyalty card scan");
            }

            ACRA.log.d("Store ID", storeId);
        }

    }

    public static void logD(String tag, String message) {
        if (useCrashlytics()) {
            Crashlytics.log(Log.DEBUG, tag, message);
        } else {
            ACRA.log.d(tag, message);
        }
    }

    public static void logE(String tag, String message) {
        if (useCrashlytics()) {
            Crashlytics.log(Log.ERROR, tag, message);
        } else {
            ACRA.log.e(tag, message);
        }
    }

    /**
     * On the Crashlytics path only the message is logged and the exception is dropped; only ACRA
     * receives the exception itself.
     */
    public static void logE(String tag, String message, Exception e) {
        if (useCrashlytics()) {
            Crashlytics.log(Log.ERROR, tag, message);
        } else {
            ACRA.log.e(tag, message, e);
        }
    }

    public static void logI(String tag, String message) {
        if (useCrashlytics()) {
            Crashlytics.log(Log.INFO, tag, message);
        } else {
            ACRA.log.i(tag, message);
        }
    }

    public static void setUseCrashlytics(boolean mUseCrashlytics) {
        useCrashlytics = mUseCrashlytics;
    }
}
