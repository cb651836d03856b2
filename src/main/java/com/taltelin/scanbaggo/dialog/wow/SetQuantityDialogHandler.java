/*
 * Applies a quantity chosen in a dialog to one cart item by sending that item's barcode to the
 * cart service with the new quantity. A blocking progress dialog stays up until the service calls
 * back. On success the response goes to the shop activity; on failure the activity updates the
 * cart instead. The item and service are fixed at construction.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class SetQuantityDialogHandler extends DialogHandler {
    private final CartServiceAdapter cartServiceAdapter;
    private final Item item;

    public SetQuantityDialogHandler(Item item, CartServiceAdapter cartServiceAdapter) {
        this.item = item;
        this.cartServiceAdapter = cartServiceAdapter;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int i, Object... param) {
        dialog.dismiss();
        // The first extra argument must be the quantity as a boxed Integer; an empty argument list
        // or another type throws here, after the dialog is already dismissed.
        int quantity = (int) param[0];
        // The scan is rebuilt from the stored item's barcode and symbology and tagged with
        // SCANNED_ITEM as its source.
        final Scan scan = new Scan(item.getBarcode(), item.getSymbology(), AddItemSource.SCANNED_ITEM);
        final WoWShopActivity activity = WoWShopActivity.getInstance();
        // The last two arguments make it indeterminate and not cancelable, so only the callbacks
        // below can close it, and each does so first.
        final ProgressDialog progress = ProgressDialog.show(activity, null, activity.getString(R.string.updating_quantity), true, false);
        cartServiceAdapter.addItem(activity, scan, quantity, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {
            @Override
            public void onSuccess(AddItemResponse addItemResponse) {
                progress.dismiss();
                // Exceptions while applying the response are logged with their stack trace under
                // the AddItemTask tag instead of escaping the callback.
                try {
                    activity.processAddItemResponse(addItemResponse);
                } catch (Exception ex) {
                    String err = Log.getStackTraceString(ex);
                    CrashLogManager.logE("AddItemTask", err);
                }
            }

            @Override
            public void onError(Exception ex) {
                // On failure nothing from a response is applied; the progress dialog is closed and
                // the activity's cart update runs.
                progress.dismiss();
                activity.updateCart();
            }
        });
    }
}
