/*
 * Closes the dialog and, when a WoWShopActivity instance exists, runs CheckoutFinishedTask on its
 * task fragment. With no instance it only writes a debug log entry.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;
import android.util.Log;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.CheckoutFinishedTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class CheckoutFinishedDialogHandler extends DialogHandler {

    /**
     * Log entries are tagged with ShopActivity's canonical name, not this class's.
     */
    private final static String LOG_TAG = ShopActivity.class.getCanonicalName();

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();

        if (WoWShopActivity.getInstance() != null) {
            new CheckoutFinishedTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
        } else {
            Log.d(LOG_TAG, "Null Activity on CheckoutFinishedDialogHandler");
        }
    }

}
