/*
 * Holds one digital coupon chosen before the dialog is shown. Confirming closes the dialog and
 * runs LoadCouponTask with that coupon on the current WoWShopActivity's task fragment.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.coupons.LoadCouponTask;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class LoadCouponDialogHandler extends DialogHandler {

    private DigitalCoupon coupon;

    public LoadCouponDialogHandler(DigitalCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new LoadCouponTask(WoWShopActivity.getInstance().getTaskFragment(), coupon).execute();
    }
}
