/*
 * Starts a checkout scan on confirmation. It goes to the shop screen when a session is active and
 * to the login screen otherwise; that choice is fixed when the handler is built.
 */
package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Dialog handler to start checkout scan
 */
public class StartCheckoutScanDialogHandler extends DialogHandler {

    private boolean sessionActive;

    public StartCheckoutScanDialogHandler(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        if(sessionActive) {
            ShopActivity.getInstance().startCheckoutScan();
        } else {
            LoginActivity.getInstance().startCheckoutScan();
        }
    }

}
