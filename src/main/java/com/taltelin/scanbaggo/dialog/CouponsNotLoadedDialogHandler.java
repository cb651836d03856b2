package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.coupons.GetCouponsTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when coupons fail to load (allow refresh to retry)
 */
public class CouponsNotLoadedDialogHandler extends DialogHandler {
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // Retries the coupon fetch, so ShopActivity must have a current instance. Every tap starts
        // a new task.
        new GetCouponsTask(ShopActivity.getInstance().getTaskFragment())
                .execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object... data) {
        // Declining leaves the coupons unloaded until another retry.
        dialog.dismiss();
    }
}
