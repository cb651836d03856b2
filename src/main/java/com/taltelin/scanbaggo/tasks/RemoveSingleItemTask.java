/*
 * Removes a single scanned item through the cart service's single-item call and gives the response
 * to the same ShopActivity handler used by RemoveItemTask. The base task supplies the progress
 * dialog and error reporting.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class RemoveSingleItemTask extends TaltelinAsyncTask<Scan, RemoveItemResponse> {

    private Scan scan;

    public RemoveSingleItemTask(TaskFragment taskFragment, Scan scan) {
        super(taskFragment, taskFragment.getString(R.string.removing_item));
        this.scan = scan;
    }

    @Override
    protected RemoveItemResponse handleDoInBackground(
            SBGSvcEngine taltelinTransport, Scan... params) {
        CartSvc cartService = new CartSvc(taltelinTransport);
        // Unlike RemoveItemTask, no amount or weight flag is sent; only the scan given to the
        // constructor is used.
        RemoveItemResponse response = cartService.removeSingleItem(scan);
        return response;
    }
    
    @Override
    protected void handlePostExecute(RemoveItemResponse response) {
        ShopActivity.getInstance().processRemoveItemResponse(response);
    }
}
