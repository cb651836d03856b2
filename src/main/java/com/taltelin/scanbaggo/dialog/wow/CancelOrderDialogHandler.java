/*
 * Confirms cancelling an order. The positive button closes the dialog and runs the wow
 * CancelOrderTask, with false as its flag, on the shop task fragment. The negative button just
 * closes the dialog.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.wow.CancelOrderTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class CancelOrderDialogHandler extends DialogHandler {

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new CancelOrderTask(WoWShopActivity.getInstance().getTaskFragment(), false).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
    }
}
