package com.taltelin.scanbaggo.dialog;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.tasks.HandleScanTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

/**
 * Handle DialogInterface click events for when a user scans an item for price check and chooses to add it to the  bag
 */
public class PriceCheckDialogHandler extends DialogHandler {
    private Scan scan;
    /**
     * Constructor
     *
     * @param scan represents item scanned
     */
    public PriceCheckDialogHandler(Scan scan)
    {
        this.scan = scan;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which, Object... data)
    {
        dialog.dismiss();
        // Sets the source on the Scan passed to the constructor itself. It must come before the
        // task so the item is added as price checked.
        scan.setAddItemSource(AddItemSource.PRICE_CHECKED_ITEM);
        new HandleScanTask(ShopActivity.getInstance().getTaskFragment()).execute(scan);
    }
}
