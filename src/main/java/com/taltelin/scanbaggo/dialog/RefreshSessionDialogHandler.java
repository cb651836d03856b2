package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.CancelOrderTask;
import com.taltelin.scanbaggo.tasks.GetCartTask;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for refreshing a shopping session
 *
 * Renew: Yes
 * Cancel: Cancel current session
 */
public class RefreshSessionDialogHandler extends DialogHandler {
    /**
     * Picks which screen runs the renewal; cancelling ignores it.
     */
    private boolean sessionActive;

    /**
     * @param sessionActive Is the current session active
     */
    public RefreshSessionDialogHandler(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // An active session renews on the shop screen. Otherwise the login screen is used and must
        // have a current instance.
        new GetCartTask(sessionActive ? ShopActivity.getInstance().getTaskFragment() : LoginActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which, Object... data) {
        dialog.dismiss();
        // Cancel always goes through ShopActivity, even when sessionActive is false.
        new CancelOrderTask(ShopActivity.getInstance().getTaskFragment(), false).execute();
    }
}
