/*
 * Sends a bag scan to the cart service through CartSvc and routes the reply, together with the
 * quantity given at construction, to either the guided or the regular shop screen, chosen by
 * isGuidedShopping.
 */
package com.taltelin.scanbaggo.tasks

import com.taltelin.scanbaggo.R
import com.taltelin.scanbaggo.transport.models.AddItemResponse
import com.taltelin.scanbaggo.transport.models.Scan
import com.taltelin.scanbaggo.transport.webservices.CartSvc
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine
import com.taltelin.scanbaggo.ui.shop.ShopActivity
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity

/**
 * The Task to be Executed to add the bag to the cart.
 */
class AddBagTask(fragment: TaskFragment, private val mQuantity: Int, private val isGuidedShopping: Boolean) : TaltelinAsyncTask<Scan, AddItemResponse>(fragment, fragment.getString(R.string.add_bags_to_cart)) {

    override fun handleDoInBackground(engine: SBGSvcEngine, vararg scans: Scan): AddItemResponse? {
        val svc = CartSvc(engine)
        // Only scans[0] is sent, so callers must pass at least one scan; any extra scans are not
        // sent.
        return svc.addItem(scans[0])
    }

    /**
     * A null response is forwarded unchanged to processBagAddResponse.
     */
    override fun handlePostExecute(addItemResponse: AddItemResponse?) {
        if (isGuidedShopping) {
            WoWShopActivity.getInstance().processBagAddResponse(addItemResponse, mQuantity)
        } else {
            ShopActivity.getInstance().processBagAddResponse(addItemResponse, mQuantity)
        }
    }
}
