/*
 * Closes the dialog on confirmation and asks the current LoginActivity to transfer the session;
 * only the positive button is overridden here.
 */
package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.ui.login.LoginActivity;

/**
 * Dialog handler to transfer session
 */
public class TransferSessionDialogHandler extends DialogHandler {

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        LoginActivity.getInstance().transferSession();
    }

}
