/*
 * Resolves a session refresh prompt. The positive button reloads the cart with GetCartTask. The
 * negative button runs CancelOrderTask with false as its flag on the shop task fragment. The
 * sessionActive flag given at construction picks which screen's task fragment the cart task runs
 * on.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.CancelOrderTask;
import com.taltelin.scanbaggo.tasks.GetCartTask;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

/**
 * Dialog handler to refresh session
 */
public class RefreshSessionDialogHandler extends DialogHandler {

    private boolean sessionActive;

    public RefreshSessionDialogHandler(boolean sessionActive){
        this.sessionActive = sessionActive;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        // With an active session the task runs on WoWShopActivity's fragment; otherwise it runs on
        // WoWLoginActivity's.
        new GetCartTask(sessionActive ? WoWShopActivity.getInstance().getTaskFragment() : WoWLoginActivity.getInstance().getTaskFragment()).execute();

    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        // This path uses WoWShopActivity whatever sessionActive says, and it uses the
        // CancelOrderTask from the tasks package, not the wow one.
        new CancelOrderTask(WoWShopActivity.getInstance().getTaskFragment(), false).execute();
    }
}
