/*
 * Binds the twelve TextView fields of PaymentConfirmationActivity to views in its layout and
 * clears them again, in the binding-class form that ButterKnife.bind uses. The one-argument
 * constructor searches the activity's whole window and passes that root to the two-argument
 * constructor, which does every lookup. unbind reverses the binding and may run only once.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class PaymentConfirmationActivity_ViewBinding implements Unbinder {
    private PaymentConfirmationActivity target;

    @UiThread
    public PaymentConfirmationActivity_ViewBinding(PaymentConfirmationActivity target) {
        // The decor view is the root of the window, so every id in the content layout lies beneath
        // it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaymentConfirmationActivity_ViewBinding(PaymentConfirmationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field if the id is
        // missing or the view is not a TextView. A layout change that drops one of these views
        // therefore fails at bind time and not at first use.
        target.purchaseHistoryMsg =
                Utils.findRequiredViewAsType(source, R.id.purchase_history_message, "field 'purchaseHistoryMsg'",
                        TextView.class);
        target.loyaltyId = Utils.findRequiredViewAsType(source, R.id.loyalty_id, "field 'loyaltyId'", TextView.class);
        target.storeIDView = Utils.findRequiredViewAsType(source, R.id.store_id, "field 'storeIDView'", TextView.class);
        target.totalItems =
                Utils.findRequiredViewAsType(source, R.id.number_of_items, "field 'totalItems'", TextView.class);
        target.validationCodeView =
                Utils.findRequiredViewAsType(source, R.id.validation_code, "field 'validationCodeView'",
                        TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.cardTypeView = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardTypeView'",
                TextView.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.tbxPaymentTotal, "field 'total'", TextView.class);
        target.transactionID =
                Utils.findRequiredViewAsType(source, R.id.transaction_id, "field 'transactionID'", TextView.class);
        target.terminalID = Utils.findRequiredViewAsType(source, R.id.terminal_id, "field 'terminalID'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentConfirmationActivity target = this.target;
        // A second unbind throws. The target is cleared before the fields, so this binding cannot
        // be reused afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the activity from holding views after unbinding.
        target.purchaseHistoryMsg = null;
        target.loyaltyId = null;
        target.storeIDView = null;
        target.totalItems = null;
        target.validationCodeView = null;
        target.date = null;
        target.time = null;
        target.cardTypeView = null;
        target.cardNumber = null;
        target.total = null;
        target.transactionID = null;
        target.terminalID = null;
    }
}
