/*
 * Turns a quantity picked in a dialog into an add-item request for a stored item. The positive
 * click rebuilds a scan from the item's barcode and symbology, shows a blocking progress dialog on
 * the current ShopActivity, and hands the scan and quantity to the cart service adapter. The
 * adapter's callback closes the progress dialog on both paths. On success it passes the response
 * to the activity; on error it asks the activity to refresh the cart.
 */
package com.taltelin.scanbaggo.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

import java.util.Arrays;

public class SetQuantityDialogHandler extends DialogHandler {

    private final Item item;
    private final CartServiceAdapter cartServiceAdapter;

    public SetQuantityDialogHandler(Item item, CartServiceAdapter cartServiceAdapter) {
        this.item = item;
        this.cartServiceAdapter = cartServiceAdapter;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
        dialog.dismiss();

        // The caller must pass the quantity as an Integer in the first argument, or this cast
        // fails before any request is sent.
        int quantity = (int) args[0];
        Scan scan = new Scan(item.getBarcode(), item.getSymbology(), AddItemSource.SCANNED_ITEM);
        final ShopActivity activity = ShopActivity.getInstance();

        // Indeterminate and not cancelable, so the user waits until one of the callbacks below
        // dismisses it.
        final ProgressDialog progress = ProgressDialog.show(activity, null,
                activity.getString(R.string.updating_quantity), true, false);
        cartServiceAdapter.addItem(activity, scan, quantity, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {

                    @Override
                    public void onSuccess(AddItemResponse responseCore) {
                        progress.dismiss();
                        // Failures while applying the response are logged with their stack trace
                        // rather than thrown out of the callback.
                        try {
                            activity.processAddItemResponse(responseCore);
                        } catch (Exception e) {
                            CrashLogManager.logE("AddItemTask", Arrays.toString(e.getStackTrace()));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        progress.dismiss();
                        activity.updateCart();
                    }
                }
        );
    }
}
