/*
 * Acts on a quantity dialog shown on the shop screen. Both buttons close the dialog and read the
 * item from the fragment tagged SBG_DIALOG_FRAGMENT. The positive button sends the fragment's
 * chosen quantity to ShopActivity.updateQuantity. The custom button removes the item through
 * RemoveItemTask.
 */
package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.tasks.RemoveItemTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class UpdateQuantityDialogHandler extends DialogHandler {

    /**
     * Whether the item came from a scan; it is forwarded to updateQuantity and picks the scan
     * source on removal.
     */
    private boolean fromScan;

    public UpdateQuantityDialogHandler(boolean fromScan){
        this.fromScan = fromScan;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        ScanBagGoDialog dialogFragment = (ScanBagGoDialog) ShopActivity.getInstance().getSupportFragmentManager().findFragmentByTag("SBG_DIALOG_FRAGMENT");
        ShopActivity.getInstance().updateQuantity(dialogFragment.getItem(),dialogFragment.getQuantity(),fromScan);
    }

    @Override
    public void onCustomClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        ScanBagGoDialog dialogFragment = (ScanBagGoDialog) ShopActivity.getInstance().getSupportFragmentManager().findFragmentByTag("SBG_DIALOG_FRAGMENT");
        Item item = dialogFragment.getItem();
        // Scanned items keep SCANNED_ITEM as their source, while items removed from the list are
        // tagged REMOVED_FROM_LISTING.
        Scan scan = new Scan(item.getBarcode(), item.getSymbology(), fromScan ? AddItemSource.SCANNED_ITEM : AddItemSource.REMOVED_FROM_LISTING);
        // Passes the item's whole current quantity, taken from the fragment's item, as the amount
        // to remove.
        new RemoveItemTask(ShopActivity.getInstance().getTaskFragment(), scan, item.getItemQuantity(), false).execute();
    }

}
