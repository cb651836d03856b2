/*
 * On confirmation, closes the dialog and opens the offline screen for a result with request code
 * 1. The screen is launched from the current LoginActivity, and its intent is built from the
 * context given to the constructor.
 */
package com.taltelin.scanbaggo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.networkconnection.OfflineActivity;

public class WiFiNeededDialogHandler extends DialogHandler {

    private Context context;

    public WiFiNeededDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();

        Intent intent = new Intent(OfflineActivity.buildIntent(context));
        LoginActivity.getInstance().startActivityForResult(intent, 1);
    }
}
