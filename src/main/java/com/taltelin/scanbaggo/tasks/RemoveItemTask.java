/*
 * Removes a quantity of a scanned item from the cart, or changes its quantity, and passes the
 * response to the ShopActivity instance. The quantity is a double and the weightItem flag is sent
 * along, so weighed items can be handled as well as counted ones.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class RemoveItemTask extends TaltelinAsyncTask<Scan, RemoveItemResponse> {

    private Scan scan;

    private double howMany;

    private boolean weightItem;

    public RemoveItemTask(TaskFragment taskFragment, Scan scan, double howMany, boolean weightItem) {
        // With the default remove = true, the progress message reads as removing an item.
        this(taskFragment, scan, howMany, weightItem, true);
    }
    
    public RemoveItemTask(TaskFragment taskFragment, Scan scan, double howMany, boolean weightItem, boolean remove) {
        // The remove flag only selects the progress message; the service call below is the same
        // either way.
        super(taskFragment, remove?taskFragment.getString(R.string.removing_item):taskFragment.getString(R.string.updating_quantity));
        this.scan = scan;
        this.howMany = howMany;
        this.weightItem = weightItem;
    }

    @Override
    protected RemoveItemResponse handleDoInBackground(
            SBGSvcEngine taltelinTransport, Scan... params) {
        CartSvc cartService = new CartSvc(taltelinTransport);
        // Scan, amount and weight flag go to the cart service together; the varargs params are
        // unused.
        RemoveItemResponse response = cartService.removeItem(scan, howMany, weightItem);
        return response;
    }
    
    @Override
    protected void handlePostExecute(RemoveItemResponse response) {
        ShopActivity.getInstance().processRemoveItemResponse(response);
    }
}
