/*
 * Acknowledges a session-transfer notice: the positive button only dismisses the dialog and starts
 * no other action.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;

public class TransferSessionDialogHandler extends DialogHandler {
    @Override
    public void onPositiveClick(DialogInterface dialog, int i, Object... param){
        dialog.dismiss();
    }
}
