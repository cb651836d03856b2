/*
 * Offers a retry after coupons fail to load. Confirming closes the dialog and starts
 * GetCouponsTask on the WoWShopActivity task fragment, and declining only closes the dialog.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.coupons.GetCouponsTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class CouponsNotLoadedDialogHandler extends DialogHandler {

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new GetCouponsTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
    }
}
