/*
 * Removes a single scanned item from the cart through CartSvc.removeSingleItem while the
 * removing-item message is shown. It uses the Scan given to the constructor rather than the
 * execute arguments and sends the response to WoWShopActivity.processRemoveItemResponse, the same
 * handler RemoveItemTask uses.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class RemoveSingleItemTask extends TaltelinAsyncTask<Scan, RemoveItemResponse> {

    /**
     * Fixed at construction and read by the background step.
     */
    private Scan scan;

    public RemoveSingleItemTask(TaskFragment taskFragment, Scan scan) {
        super(taskFragment, taskFragment.getString(R.string.removing_item));
        this.scan = scan;
    }

    @Override
    protected RemoveItemResponse handleDoInBackground(SBGSvcEngine sbgSvcEngine, Scan... scans) {
        CartSvc cartSvc = new CartSvc(sbgSvcEngine);
        RemoveItemResponse removeItemResponse = cartSvc.removeSingleItem(scan);
        return removeItemResponse;
    }

    @Override
    protected void handlePostExecute(RemoveItemResponse removeItemResponse) {

        WoWShopActivity.getInstance().processRemoveItemResponse(removeItemResponse);

    }

}
