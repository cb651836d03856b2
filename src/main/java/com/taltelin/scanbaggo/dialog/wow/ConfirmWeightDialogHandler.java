/*
 * Asks the shopper to accept a weight. Accepting closes the dialog and runs ConfirmWeightTask on
 * the shop task fragment. Rejecting closes the dialog and calls onWeightRejected on the current
 * WoWShopActivity.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.ConfirmWeightTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class ConfirmWeightDialogHandler extends DialogHandler{

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new ConfirmWeightTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        WoWShopActivity.getInstance().onWeightRejected();
    }
}
