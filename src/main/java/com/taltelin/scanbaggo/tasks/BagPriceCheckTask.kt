/*
 * Looks up the price of a bag scan on a plain AsyncTask and passes the result to updateBagPrice on
 * the guided or regular shop screen. It takes its engine directly and passes no progress message,
 * and a null engine or any failure yields a null response.
 */
package com.taltelin.scanbaggo.tasks

import android.os.AsyncTask
import com.taltelin.scanbaggo.transport.models.PriceCheckResponse
import com.taltelin.scanbaggo.transport.models.Scan
import com.taltelin.scanbaggo.transport.webservices.CartSvc
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine
import com.taltelin.scanbaggo.ui.shop.ShopActivity
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity

/**
 * A Task to check the price of bag item.
 */
class BagPriceCheckTask(private val mEngine: SBGSvcEngine?, private val isGuidedShopping: Boolean) : AsyncTask<Scan, Void, PriceCheckResponse>() {

    protected override fun doInBackground(vararg scans: Scan): PriceCheckResponse? {
        // Any Throwable from the service is printed and swallowed, so onPostExecute still runs,
        // with null.
        try {
            var svc: CartSvc? = null
            if (mEngine != null) {
                svc = CartSvc(mEngine)
            }
            if (svc != null) {
                // Only the first scan is priced.
                return svc.priceCheck(scans[0])
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * A null response reaches updateBagPrice as is.
     */
    override fun onPostExecute(priceCheckResponse: PriceCheckResponse?) {
        if (isGuidedShopping) {
            WoWShopActivity.getInstance().updateBagPrice(priceCheckResponse)
        } else {
            ShopActivity.getInstance().updateBagPrice(priceCheckResponse)
        }
    }
}
