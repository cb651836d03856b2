/*
 * On confirmation, dismisses the dialog and asks the live shop activity to reset the app,
 * preferring the standard activity over the WoW one.
 */
package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

/**
 * Handle DialogInterface click events for when a user manually resets the app.
 */
public class ResetAppDialogHandler extends DialogHandler {

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        if(ShopActivity.getInstance()!=null){
            ShopActivity.getInstance().onResetApp();
        }
        else if(WoWShopActivity.getInstance()!=null){
            WoWShopActivity.getInstance().onResetApp();
        }
    }
}
