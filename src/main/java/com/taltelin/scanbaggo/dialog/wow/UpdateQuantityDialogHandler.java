/*
 * Handles a quantity dialog whose state is held by the ScanBagGo dialog fragment, which is looked
 * up by tag. The positive button passes that fragment's item and edited quantity to the shop
 * activity. The custom button removes the item with a remove task. The fromScan flag, set at
 * construction, is passed along on both paths.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.wow.RemoveItemTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class UpdateQuantityDialogHandler extends DialogHandler {
    private boolean fromScan = false; // used for adjust quantity

    public UpdateQuantityDialogHandler(boolean fromScan) {
        this.fromScan = fromScan;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int i, Object... param) {
        dialog.dismiss();
        // A fragment must still be registered under this tag when the button fires; otherwise the
        // lookup yields null and reading the item throws.
        ScanBagGoDialog sbgDialog = (ScanBagGoDialog)
                WoWShopActivity.getInstance().getSupportFragmentManager().findFragmentByTag("SBG_DIALOG_FRAGMENT");
        WoWShopActivity.getInstance().updateQuantity(sbgDialog.getItem(), sbgDialog.getQuantity(), fromScan);
    }

    @Override
    public void onCustomClick(DialogInterface dialog, int i, Object... param) {
        dialog.dismiss();
        ScanBagGoDialog sbgDialog = (ScanBagGoDialog)
                WoWShopActivity.getInstance().getSupportFragmentManager().findFragmentByTag("SBG_DIALOG_FRAGMENT");
        Item item = sbgDialog.getItem();
        // The flag picks the scan's source: SCANNED_ITEM when the dialog came from a scan,
        // REMOVED_FROM_LISTING otherwise.
        final Scan scan = new Scan(item.getBarcode(), item.getSymbology(), fromScan ? AddItemSource.SCANNED_ITEM : AddItemSource.REMOVED_FROM_LISTING);
        // Passes the item's own current quantity, not the quantity edited in the dialog.
        new RemoveItemTask(WoWShopActivity.getInstance().getTaskFragment(), scan, item.getItemQuantity(), false).execute();
    }
}
