/*
 * Resolves a prompt about a weighed item. After dismissing the dialog, the positive button runs
 * RemoveWeighedItemTask and the negative button runs ConfirmWeightTask, both on the standard shop
 * activity's task fragment.
 */
package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.ConfirmWeightTask;
import com.taltelin.scanbaggo.tasks.RemoveWeighedItemTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle PositiveDialogInterface click events for when a user rejects the weight of an item
 */
public class RemoveWeighedItemDialogHandler extends DialogHandler
{
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data)
    {
        dialog.dismiss();
        // Requires a ShopActivity instance; unlike the checkout handler, there is no WoW fallback
        // here.
        new RemoveWeighedItemTask(ShopActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object ... data) {
        dialog.dismiss();
        // Declining the removal runs the same task as the confirm-weight dialog's positive button.
        new ConfirmWeightTask(ShopActivity.getInstance().getTaskFragment()).execute();
    }
}
