/*
 * Resubmits a scan after a price check. Confirming closes the dialog, sets the held scan's source
 * to PRICE_CHECKED_ITEM, and passes the scan to the wow HandleScanTask on the shop task fragment.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.tasks.wow.HandleScanTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class PriceCheckDialogHandler extends DialogHandler {

    private Scan scan;

    public PriceCheckDialogHandler(Scan scan) {
        this.scan = scan;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();
        // The source is set before the task runs, so the scan is handled as a price-checked item
        // rather than with whatever source it had.
        scan.setAddItemSource(AddItemSource.PRICE_CHECKED_ITEM);
        new HandleScanTask(WoWShopActivity.getInstance().getTaskFragment()).execute(scan);
    }
}
