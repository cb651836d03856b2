package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.CancelOrderTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when a user chooses to start a new order
 */
public class CancelOrderDialogHandler extends DialogHandler
{
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data)
    {
        dialog.dismiss();
        // Runs the cancel on the shop screen's task fragment, so ShopActivity must have a current
        // instance.
        new CancelOrderTask(ShopActivity.getInstance().getTaskFragment(), false).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object... data)
    {
        // Declining leaves the current order untouched.
        dialog.dismiss();
    }
}
