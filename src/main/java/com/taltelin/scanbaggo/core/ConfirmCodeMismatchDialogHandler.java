/*
 * Dialog callbacks where the positive button dismisses the dialog and cancels the current order,
 * and the negative button only dismisses it.
 */
package com.taltelin.scanbaggo.core;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class ConfirmCodeMismatchDialogHandler extends DialogHandler {

    private boolean isWoW;

    public ConfirmCodeMismatchDialogHandler(boolean isWoW) {
        this.isWoW = isWoW;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... args) {
        dialog.dismiss();
        // The flag given at construction picks which shop activity receives the cancel, reached
        // through that activity's static getInstance().
        if (isWoW) {
            WoWShopActivity.getInstance().onCancelOrder();
        } else {
            ShopActivity.getInstance().onCancelOrder();
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object... args) {
        dialog.dismiss();
    }
}
