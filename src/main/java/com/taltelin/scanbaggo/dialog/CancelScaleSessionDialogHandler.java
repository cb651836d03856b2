package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.CancelScaleSessionTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when an attempt is made to cancel a Scale Session
 */
public class CancelScaleSessionDialogHandler extends DialogHandler {
    /**
     * Needs ShopActivity's current instance. The negative button falls back to the base class,
     * which only dismisses.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data)
    {
        dialog.dismiss();
        new CancelScaleSessionTask(ShopActivity.getInstance().getTaskFragment()).execute();
    }
}
