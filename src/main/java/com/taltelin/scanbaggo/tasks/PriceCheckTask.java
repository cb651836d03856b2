/*
 * Sends one scanned item to the cart service for a price check and gives the result, with the same
 * scan, to the ShopActivity instance. Progress display and exception reporting come from the base
 * task.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.PriceCheckResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;

public class PriceCheckTask extends TaltelinAsyncTask<Scan, PriceCheckResponse> {

    /**
     * The scan comes from the constructor; the varargs params given to execute are ignored.
     */
    private Scan scan;

    public PriceCheckTask(TaskFragment taskFragment, Scan scan) {
        super(taskFragment, taskFragment.getString(R.string.checking_price));
        this.scan = scan;
    }

    @Override
    protected PriceCheckResponse handleDoInBackground(SBGSvcEngine taltelinTransport, Scan... params) {
        CartSvc cartService = new CartSvc(taltelinTransport);
        PriceCheckResponse scanResponse = cartService.priceCheck(scan);
        return scanResponse;
    }
    
    @Override
    protected void handlePostExecute(PriceCheckResponse response) {
        // The original scan is passed along so the activity can match the price result to the item
        // checked.
        ShopActivity.getInstance().processPriceCheckResponse(response, scan);
    }
}
