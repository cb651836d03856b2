/*
 * Reacts to the user confirming a finished checkout. It dismisses the dialog and starts
 * CheckoutFinishedTask on whichever shop activity is live, trying the standard activity before the
 * WoW one.
 */
package com.taltelin.scanbaggo.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.util.Log;

import com.taltelin.scanbaggo.tasks.CheckoutFinishedTask;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

/**
 * Handle DialogInterface click events for when a user finishes checkout.
 */
@SuppressLint("LogNotTimber")
public class CheckoutFinishedDialogHandler extends DialogHandler {
    /**
     * The tag comes from ShopActivity's name, so this handler's log lines show up under that
     * class.
     */
    private static final String LOG_TAG = ShopActivity.class.getCanonicalName();
    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // If both activities report an instance, the standard one wins; getInstance is called
        // again inside the branch, so the instance must still be there at that point.
        if(ShopActivity.getInstance()!=null){
            new CheckoutFinishedTask(ShopActivity.getInstance().getTaskFragment())
                    .execute();
        }
        else if(WoWShopActivity.getInstance()!=null){
            new CheckoutFinishedTask(WoWShopActivity.getInstance().getTaskFragment())
                    .execute();
        }
        else{
            // When neither activity exists, no task runs and the click only dismisses the dialog
            // and logs.
            Log.d(LOG_TAG, "Null Activity on CheckoutFinishedDialogHandler");
        }
    }
}
