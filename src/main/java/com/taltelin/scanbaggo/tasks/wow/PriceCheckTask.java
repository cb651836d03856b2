/*
 * Asks the cart service for the price of one scanned item and hands the answer to the shop screen.
 * The Scan given to the constructor, not the execute arguments, is sent through
 * CartSvc.priceCheck, and handlePostExecute passes both the response and that same Scan to
 * WoWShopActivity.processPriceCheckResponse.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.PriceCheckResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class PriceCheckTask extends TaltelinAsyncTask<Scan,PriceCheckResponse> {

    /**
     * Kept so the same scan reaches both the background request and the post-execute handler.
     */
    private Scan scan;

    public PriceCheckTask(TaskFragment taskFragment, Scan scan) {
        super(taskFragment, taskFragment.getString(R.string.checking_price));
        this.scan = scan;
    }

    @Override
    protected PriceCheckResponse handleDoInBackground(SBGSvcEngine sbgSvcEngine, Scan... scans) {
        CartSvc cartSvc = new CartSvc(sbgSvcEngine);
        PriceCheckResponse priceCheckResponse = cartSvc.priceCheck(scan);
        return priceCheckResponse;
    }

    @Override
    protected void handlePostExecute(PriceCheckResponse priceCheckResponse) {

        WoWShopActivity.getInstance().processPriceCheckResponse(priceCheckResponse, scan);

    }

}
