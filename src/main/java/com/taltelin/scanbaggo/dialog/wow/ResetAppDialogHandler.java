/*
 * Confirms an app reset. The positive button dismisses the dialog and then asks the shop activity
 * to reset; other buttons keep DialogHandler's inherited behavior.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class ResetAppDialogHandler extends DialogHandler {
    @Override
    public void onPositiveClick(DialogInterface dialog, int i, Object... param){
        dialog.dismiss();
        WoWShopActivity.getInstance().onResetApp();
    }
}
