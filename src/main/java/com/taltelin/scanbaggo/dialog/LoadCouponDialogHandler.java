package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.coupons.LoadCouponTask;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when a user selects a coupon and chooses 'Load'
 */
public class LoadCouponDialogHandler extends DialogHandler {
    /**
     * Fixed when the dialog is built; this same coupon is loaded however late the tap comes.
     */
    private DigitalCoupon coupon;

    /**
     * @param coupon The coupon to load
     */
    public LoadCouponDialogHandler(DigitalCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // Needs ShopActivity's current instance. The negative button only dismisses.
        new LoadCouponTask(ShopActivity.getInstance().getTaskFragment(), coupon)
                .execute();
    }
}
