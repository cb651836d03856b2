package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.RemoveItemTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when a user chooses to confirm removal of item(s) from the bag
 * (either a manual or a scanned entry)
 */
public class RemoveItemDialogHandler extends DialogHandler
{
    private Item item;
    /**
     * A count for each-items and a weighed quantity for weight items, so a double holds both.
     */
    private double numberToRemove;
    private boolean weightItem;
    private boolean fromScan;

    /**
     * @param item which represents the item to be removed
     * @param numberToRemove (if specified) the number of multi-items in a single bundle to be removed
     * @param fromScan whether the removal was triggered by a scan rather than from the listing
     */
    public RemoveItemDialogHandler(Item item, int numberToRemove, boolean fromScan)
    {
        this.item = item;
        this.weightItem = false;
        this.fromScan = fromScan;

        // Items sold by each vs. by weight
        if (item.getUnitOfMeasure().equalsIgnoreCase("EA"))
        {
            this.numberToRemove = numberToRemove;
        }
        else
        {
            this.weightItem = true;

            // An item still awaiting its weight has no weighed quantity to remove
            if (item.getStatus() == Item.ItemStatus.REQUIRES_WEIGHT)
            {
                // Example: an item still marked REQUIRES_WEIGHT passes 0.0, because it has no
                // weighed quantity yet.
                this.numberToRemove = 0.0;
            }
            else
            {
                // The whole weighed quantity goes. An item holding 1.25 gives 1.25 here, whatever
                // count the caller passed.
                this.numberToRemove = item.getItemQuantity();
            }
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int id, Object... obj)
    {
        dialogInterface.dismiss();
        // Rebuilds a Scan from the item's barcode and symbology. The source tells the task whether
        // the removal came from a scan or from the listing.
        Scan scan = new Scan(item.getBarcode(), item.getSymbology(), fromScan? AddItemSource.SCANNED_ITEM: AddItemSource.REMOVED_FROM_LISTING);
        new RemoveItemTask(ShopActivity.getInstance().getTaskFragment(), scan, numberToRemove, weightItem).execute();
    }
}
