/*
 * Shows a dialog where the shopper picks how many carrier bags to add, and shows a
 * currency-formatted cost estimate. On creation it finds the bag line in the cart of the chosen
 * shop mode. It sets the quantity selector and texts from that line. Each selector change updates
 * the estimate and hint. Continue passes the item, quantity and presence flag to the matching
 * activity singleton.
 */
package com.taltelin.scanbaggo.ui.shop

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.taltelin.scanbaggo.R
import com.taltelin.scanbaggo.transport.models.Item
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWReceiptFragment
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity
import com.taltelin.scanbaggo.ui.views.QuantitySelectorView
import com.taltelin.scanbaggo.util.SharedPreferencesUtil

import java.text.NumberFormat

class BagChargeDialogFragment : DialogFragment(), QuantitySelectorView.OnQuantityChangedListener {
    private var mCurrentBagQuantity: Int = 0
    /**
     * Never assigned in the shown code, so a cart without bags opens the selector at 0.
     */
    private var defaultQuantity: Double = 0.0
    /**
     * Set once in initBagInfo and reused by every estimate in updateBagInfo.
     */
    private var bagPrice: Double = 0.0
    private lateinit var currentItem : Item
    private lateinit var mBagInfo: TextView
    private lateinit var mDialogTitle: TextView
    private lateinit var mBagEstPrice: TextView
    private lateinit var mSelectorView: QuantitySelectorView
    private lateinit var mContinueButton: TextView
    private var isGuidedShopping: Boolean = false
    /**
     * Set true by the getter only when a bag line is found, and handed on at Continue.
     */
    private var isPresentInCart : Boolean = false
    internal lateinit var items: List<Item>

    /**
     * Reloads items from the guided or standard receipt fragment and returns the first item whose
     * barcode matches the bag barcode string, ignoring case. Otherwise it returns a new bag Item
     * with every number at zero.
     */
    private val currentQuantityWithItem: Item
        get() {
            if (isGuidedShopping) {
                items = WoWReceiptFragment.getCartItems()
            } else {
                items = ReceiptFragment.getCartItems()
            }

            for (currentItem in items) {
                if (currentItem.barcode.equals(getString(R.string.bag_barcode), ignoreCase = true)) {
                    isPresentInCart = true
                    return currentItem
                }
            }

            return Item(null, getString(R.string.bag_barcode_type), getString(R.string.bag_barcode), 0, 0.0, 0.0, 0.0, 0.0, null, null)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires an arguments bundle; the !! throws if the fragment was created without one.
        isGuidedShopping = arguments!!.getBoolean("shopType")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        val view = activity!!.layoutInflater.inflate(R.layout.wow_dialog_ban_layout, null)
        mBagInfo = view.findViewById(R.id.bag_info)
        mDialogTitle = view.findViewById(R.id.title_bag)
        mBagEstPrice = view.findViewById(R.id.bag_est_price)
        mSelectorView = view.findViewById(R.id.quantity_selector)

        mSelectorView.setTextSize(24f)
        mSelectorView.setOnQuantityChangedListener(this)
        mContinueButton = view.findViewById(R.id.bag_continue)
        mContinueButton.setOnClickListener {
            if (isGuidedShopping) {
                WoWShopActivity.getInstance().updateBagsQuantity(currentItem, mSelectorView.quantity, isPresentInCart)
            } else {
                ShopActivity.getInstance().updateBagsQuantity(currentItem, mSelectorView.quantity, isPresentInCart)
            }
            dialog?.dismiss()
        }

        // Must run after mSelectorView is bound, because initBagInfo writes into the selector.
        currentItem = currentQuantityWithItem
        initBagInfo(view, currentItem)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun initBagInfo(view: View, bagItem : Item) {
        // A nonzero deal amount on the cart line takes priority over the stored "bag_price"
        // preference.
        bagPrice = if (bagItem.dealAmount != 0.0) {
            bagItem.dealAmount
        } else {
            SharedPreferencesUtil.getDouble("bag_price")
        }
        mCurrentBagQuantity = bagItem.itemQuantity.toInt()
        // Example: itemQuantity 3.0 gives 3, so the selector starts at 3 and the title asks for
        // more bags.
        mSelectorView.setQuantity(if (mCurrentBagQuantity == 0) defaultQuantity.toInt() else mCurrentBagQuantity)
        val format = NumberFormat.getCurrencyInstance()
        // Example: 2 bags at 0.15 shows 0.30 in the device locale's currency format.
        mBagEstPrice.text = format.format(mSelectorView.quantity * bagPrice)
        if (mCurrentBagQuantity == 0) {
            mBagInfo.text = getString(R.string.no_bags_hint)
            mDialogTitle.text = getString(R.string.add_bags)
        } else {
            mDialogTitle.text = getString(R.string.more_bags)
            if (mCurrentBagQuantity == 1) {
                mBagInfo.text = getString(R.string.number_bags_hint_one, "1")
            } else {
                mBagInfo.text = getString(R.string.number_bags_hint_rest, "" + mCurrentBagQuantity)
            }
        }
    }

    private fun updateBagInfo(newQty: Int) {
        val format = NumberFormat.getCurrencyInstance()
        mBagEstPrice.text = format.format(newQty * bagPrice)
        // The remove hint appears only when the cart already had bags. Starting from zero, a
        // choice of 0 falls through to the plural hint with "0".
        if (mCurrentBagQuantity != 0 && newQty == 0) {
            mBagInfo.text = getText(R.string.remove_bags_hint)
        } else if (newQty == 1) {
            mBagInfo.text = getString(R.string.number_bags_hint_one, "1")
        } else {
            mBagInfo.text = getString(R.string.number_bags_hint_rest, "" + newQty)
        }
    }

    override fun onQuantityChanged(view: QuantitySelectorView?) {
        // Throws if the selector reports a null view.
        updateBagInfo(view!!.quantity)
    }

    /**
     * Accepts every quantity, so the selector's range is the only limit.
     */
    override fun approveQuantityChange(newQty: Int): Boolean {
        return true
    }
}
