package com.taltelin.scanbaggo.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Handle DialogInterface click events for exiting the app if logged in and shopping
 */
public class ExitAppDialogHandler extends DialogHandler {
    private Context context;

    /**
     * Sole constructor
     * Parameter not actually used
     * @param context the calling context
     */
    public ExitAppDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        // Confirming only closes the dialog; this handler starts no exit of its own.
        dialog.dismiss();
    }
}
