/*
 * Removes a quantity of one scanned item from the cart through CartSvc.removeItem and passes the
 * result to WoWShopActivity.processRemoveItemResponse. The scan, amount and weight flag are fixed
 * in the constructor and used by the background step instead of the execute arguments.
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

public class RemoveItemTask extends TaltelinAsyncTask<Scan, RemoveItemResponse> {

    private Scan scan;
    /**
     * Amount to remove, passed to removeItem as-is; being a double it is not limited to whole
     * units.
     */
    private double howMany;
    private boolean weightItem;

    /**
     * Shorthand for the five-argument constructor with removingItem set to true.
     */
    public RemoveItemTask(TaskFragment taskFragment, Scan scan, double howMany, boolean weghItem) {
        this(taskFragment, scan, howMany, weghItem, true);
    }

    public RemoveItemTask(TaskFragment taskFragment, Scan scan, double howMany, boolean weghItem, boolean removingItem) {
        // removingItem only picks the progress text, removing_item when true and updating_quantity
        // when false; the request sent is the same either way.
        super(taskFragment, removingItem ? taskFragment.getString(R.string.removing_item) : taskFragment.getString(R.string.updating_quantity));
        this.scan = scan;
        this.howMany = howMany;
        this.weightItem = weghItem;
    }

    @Override
    protected RemoveItemResponse handleDoInBackground(SBGSvcEngine sbgSvcEngine, Scan... scans) {
        CartSvc cartSvc = new CartSvc(sbgSvcEngine);
        RemoveItemResponse removeItemResponse = cartSvc.removeItem(scan, howMany, weightItem);
        return removeItemResponse;
    }

    @Override
    protected void handlePostExecute(RemoveItemResponse removeItemResponse) {

        WoWShopActivity.getInstance().processRemoveItemResponse(removeItemResponse);

    }

}
