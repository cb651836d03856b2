package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.weeklyads.GetAdsTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when ads fail to load (to offer refresh)
 */
public class AdsNotLoadedDialogHandler extends DialogHandler {
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // Retries the ad fetch on the shop screen's task fragment, so ShopActivity must have a
        // current instance. Each tap starts a new task.
        new GetAdsTask(ShopActivity.getInstance().getTaskFragment())
                .execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object... data) {
        // Declining only closes the dialog; the ads stay unloaded.
        dialog.dismiss();
    }
}
