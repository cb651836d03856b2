/*
 * Prepares a cart removal when the handler is built and sends it on confirmation. The constructor
 * decides how much to remove and whether the item is weighed. The positive click rebuilds a scan
 * from the item's barcode and symbology, then runs the wow RemoveItemTask with those values on the
 * shop task fragment.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.wow.RemoveItemTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class RemoveItemDialogHandler extends DialogHandler {

    private Item item;
    /**
     * A double so it can carry a weighed amount as well as a count.
     */
    private double numberToRemove;
    private boolean weightItem;
    private boolean fromScan;

    /**
     * quantityToRemove is used only for items whose unit of measure is EA; for other units it is
     * ignored.
     */
    public RemoveItemDialogHandler(Item item, int quantityToRemove, boolean fromScan) {
        this.item = item;
        this.weightItem = false;
        this.fromScan = fromScan;

        // items sold by each remove the requested count; weighted items remove their full quantity,
        // or nothing while still waiting for a weight
        if (item.getUnitOfMeasure().equalsIgnoreCase("EA")) {
            this.numberToRemove = quantityToRemove;
        } else {
            this.weightItem = true;

            // For example, a weighed item holding 1.25 removes 1.25, while one still marked
            // REQUIRES_WEIGHT removes 0.0.
            if (item.getStatus() == Item.ItemStatus.REQUIRES_WEIGHT) {
                this.numberToRemove = 0.0;
            } else {
                this.numberToRemove = item.getItemQuantity();
            }
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        // Scanned removals keep SCANNED_ITEM as their source; the others are tagged
        // REMOVED_FROM_LISTING.
        Scan scan = new Scan(item.getBarcode(), item.getSymbology(), fromScan ? AddItemSource.SCANNED_ITEM : AddItemSource.REMOVED_FROM_LISTING);
        new RemoveItemTask(WoWShopActivity.getInstance().getTaskFragment(), scan, numberToRemove, weightItem).execute();
    }
}
