/*
 * Declares one operation, dismissProgressDialog, for a view to hide its progress dialog.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

public interface WoWView {

    void dismissProgressDialog();
}
