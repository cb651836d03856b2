/*
 * Starts a checkout scan on the shop activity when the positive button is pressed.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class StartCheckoutScanDialogHandler extends DialogHandler {
    private boolean sessionActive = false;

    public StartCheckoutScanDialogHandler(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int whichButton, Object... param) {
        // Unlike the other handlers here, the dialog is not dismissed before the call.
        WoWShopActivity.getInstance().startCheckoutScan();
    }
}
