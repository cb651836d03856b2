/*
 * Static helpers that show an error message to the user. The specific variant also logs the
 * exception's stack trace through CrashLogManager and then opens the login screen.
 */
package com.taltelin.scanbaggo.core;

import android.content.Context;
import android.content.Intent;

import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.login.LoginActivity;

import java.util.Arrays;

public class ErrorHandler {

    public static final String LOG_TAG = "sbg";

    public static void logPopGeneric(Context context, Exception ex) {
        // A null context shows nothing.
        if (context != null) {
            Utils.displayMessage(context, context.getString(R.string.technical_difficulty_error));
        }
    }

    public static void logPopSpecific(Context context, Exception ex, String errorMessage) {
        Utils.displayMessage(context, errorMessage);
        // Unlike logPopGeneric, this has no null check: both context and ex must be non-null,
        // since both are dereferenced here.
        CrashLogManager.logE(LOG_TAG, "Exception occurred: " + Arrays.toString(ex.getStackTrace())
                        + ". Context: " + context.toString());

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
