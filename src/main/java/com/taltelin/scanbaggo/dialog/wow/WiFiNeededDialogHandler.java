/*
 * Dismisses the Wi-Fi-needed dialog when its positive button is pressed and does nothing else; the
 * handler holds the context given to its constructor.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.Context;
import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;

public class WiFiNeededDialogHandler extends DialogHandler {
    private Context context;

    public WiFiNeededDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int whichButton, Object... param) {
        dialog.dismiss();
    }
}
