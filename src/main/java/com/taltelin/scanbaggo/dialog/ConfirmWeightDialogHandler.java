package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.ConfirmWeightTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle PositiveDialogInterface click events for when a user requests confirmation of a weighed item
 */
public class ConfirmWeightDialogHandler extends DialogHandler
{
    // Capture taps of the ok button
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data)
    {
        dialog.dismiss();
        // Confirms the weighed item through the shop screen's task fragment.
        new ConfirmWeightTask(ShopActivity.getInstance().getTaskFragment()).execute();
    }
    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object ... data) {
        dialog.dismiss();
        // Rejection goes straight to the activity instead of a task. Both paths need ShopActivity
        // to have a current instance.
        ShopActivity.getInstance().onWeightRejected();
    }
}
