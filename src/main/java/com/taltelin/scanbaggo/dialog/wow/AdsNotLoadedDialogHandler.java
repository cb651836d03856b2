/*
 * Offers a retry after ads fail to load. Confirming closes the dialog and starts a new GetAdsTask
 * on the WoWShopActivity task fragment, while the negative button only closes the dialog.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.weeklyads.GetAdsTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

/**
 * Dialog handler class for ads not loaded
 */
public class AdsNotLoadedDialogHandler extends DialogHandler {

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new GetAdsTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
    }
}
