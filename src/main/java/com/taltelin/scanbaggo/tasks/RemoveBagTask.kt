/*
 * Removes or updates a bag line in the cart through CartSvc. The scan, count and weigh flag are
 * fixed at construction rather than taken from the execute arguments. toRemoveAll only picks the
 * progress text, removing versus updating. Once the call returns, the shop screen is sent to the
 * payment login screen.
 */
package com.taltelin.scanbaggo.tasks

import com.taltelin.scanbaggo.R
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse
import com.taltelin.scanbaggo.transport.models.Scan
import com.taltelin.scanbaggo.transport.webservices.CartSvc
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine
import com.taltelin.scanbaggo.ui.shop.ShopActivity
import kotlin.jvm.JvmOverloads

/**
 * remove or update bag task.
 */
class RemoveBagTask @JvmOverloads constructor(fragment: TaskFragment,
                                              private val mScan: Scan,
                                              private val mItemsToBeRemoved: Int,
                                              private val isWeighItem: Boolean,
                                              toRemoveAll: Boolean = true)
    : TaltelinAsyncTask<Scan, RemoveItemResponse>(fragment, if (toRemoveAll) fragment.getString(R.string.removing_bags) else fragment.getString(R.string.update_bags)) {

    /**
     * The vararg scans are not read; mScan identifies the item.
     */
    override fun handleDoInBackground(engine: SBGSvcEngine, vararg scans: Scan): RemoveItemResponse? {
        val svc = CartSvc(engine)
        // The count becomes a Double quantity, e.g. 2 is passed as 2.0.
        return svc.removeItem(mScan, mItemsToBeRemoved.toDouble(), isWeighItem)
    }

    override fun handlePostExecute(removeItemResponse: RemoveItemResponse?) {
        ShopActivity.getInstance().goToPaymentLoginScreen()
    }
}
