package com.taltelin.scanbaggo.util;

import android.content.Context;

/**
 * The {@link NavUtils} provides several utility functions related to
 * UI navigation.
 */
public class NavUtils {

    /**
     * Has no effect; the context is unused.
     */
    public static void goToReceiptScreen(Context context){
        // Receipt screen navigation is not implemented yet.
    }
}
