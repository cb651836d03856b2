/*
 * Maps a dialog's two buttons to weighed-item tasks. Positive removes the weighed item and
 * negative confirms its weight. Both dismiss the dialog first and run their task on the shop
 * activity's task fragment.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.wow.ConfirmWeightTask;
import com.taltelin.scanbaggo.tasks.wow.RemoveWeighedItemTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class RemoveWeighedItemDialogHandler extends DialogHandler {
    @Override
    public void onPositiveClick(DialogInterface dialog, int i, Object... param) {
        dialog.dismiss();
        // getInstance must return an activity when the button fires, since its task fragment is
        // read without a null check.
        new RemoveWeighedItemTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int i, Object... param) {
        dialog.dismiss();
        new ConfirmWeightTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }
}
