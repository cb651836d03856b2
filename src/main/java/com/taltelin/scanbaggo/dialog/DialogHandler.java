package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import java.io.Serializable;

/**
 * Base class for non-inflating dialogs (mostly alerts).  More specific instances will override
 * these default event-handlers.
 */
public class DialogHandler implements Serializable {
    /**
     * Serializable, so every field a subclass adds must also be serializable, or serializing the
     * handler fails.
     */
    public void onPositiveClick(DialogInterface dialogInterface, int which, Object... obj) {
        dialogInterface.dismiss();
    }

    /**
     * Every default only dismisses; subclasses override just the buttons that do work.
     */
    public void onNegativeClick(DialogInterface dialogInterface, int which, Object... obj) {
        dialogInterface.dismiss();
    }

    public void onCustomClick(DialogInterface dialogInterface, int id, Object... obj) {
        dialogInterface.dismiss();
    }

}
