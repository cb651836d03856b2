/*
 * On confirmation, closes the dialog and runs the wow CancelScaleSessionTask on the current
 * WoWShopActivity's task fragment; other buttons keep the base handler's behaviour.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.wow.CancelScaleSessionTask;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class CancelScaleSessionDialogHandler extends DialogHandler{

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        new CancelScaleSessionTask(WoWShopActivity.getInstance().getTaskFragment()).execute();
    }
}
