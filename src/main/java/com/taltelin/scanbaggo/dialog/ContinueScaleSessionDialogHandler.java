package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.CancelScaleSessionTask;
import com.taltelin.scanbaggo.tasks.ContinueScaleSessionTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when a Scale Session Dialog is opened
 */
public class ContinueScaleSessionDialogHandler extends DialogHandler {
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data)
    {
        dialog.dismiss();
        // Resumes the scale session through the shop screen's task fragment, so ShopActivity must
        // have a current instance.
        new ContinueScaleSessionTask(ShopActivity.getInstance().getTaskFragment()).execute();
    }

    // handle case where user cancels continuing a session
    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // Declining does more than close the dialog: it cancels the scale session, just like
        // CancelScaleSessionDialogHandler.
        new CancelScaleSessionTask(ShopActivity.getInstance().getTaskFragment()).execute();
    }


}
