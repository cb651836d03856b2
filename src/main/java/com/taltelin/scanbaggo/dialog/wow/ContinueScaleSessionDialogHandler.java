/*
 * Lets the user keep or end a scale session. After closing the dialog, the positive button runs
 * ContinueScaleSessionTask and the negative button runs CancelScaleSessionTask, each on the
 * current WoWShopActivity's task fragment.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.CancelScaleSessionTask;
import com.taltelin.scanbaggo.tasks.ContinueScaleSessionTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class ContinueScaleSessionDialogHandler extends DialogHandler{

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new ContinueScaleSessionTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        // This is the CancelScaleSessionTask from the tasks package, not the one under tasks.wow
        // that CancelScaleSessionDialogHandler uses.
        new CancelScaleSessionTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }
}
