package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.RemoveCouponTask;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when a coupon is 'removed' from ScanBagGo (de-selected)
 */
public class RemoveCouponDialogHandler extends DialogHandler {
    /**
     * Fixed when the dialog is built; this same coupon is deselected on confirm.
     */
    private DigitalCoupon coupon;

    /**
     * @param coupon The coupon to remove
     */
    public RemoveCouponDialogHandler(DigitalCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // Needs ShopActivity's current instance. The negative button only dismisses.
        new RemoveCouponTask(ShopActivity.getInstance().getTaskFragment(), coupon)
                .execute();
    }
}
