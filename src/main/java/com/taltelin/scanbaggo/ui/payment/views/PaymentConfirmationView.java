/*
 * Lists what the confirmation presenter can ask of its screen: fill each receipt field from a
 * string, wire up the Done button and the purchase-history link, open a URL, leave, and report
 * whether the receipt is historical and which confirmation it shows.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.content.Context;
import android.view.View;

import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

public interface PaymentConfirmationView extends BasePaymentView {
    void showPurchaseHistory(String purchaseHistoryURL);

    void setupPurchaseHistoryClick();

    void setLoyaltyIDText(String loyaltyID);

    void setTotalItemsText(String totalNumberOfItems);

    void setTotalForOrderText(String totalForOrder);

    void setValidationCode(String validationCode);

    void setupDoneButton();

    void setStoreID(String storeID);

    void finishActivity();

    void goToLoginActivity(View view);

    void setTransactionID(String trnsctnID);

    void setTerminalID(String terminalID);

    void setDateText(String date);

    void setTimeText(String time);

    void setCardType(String type);

    void setCardNum(String cardNum);

    boolean isHistoricalMode();

    /**
     * An Activity already has getApplicationContext, so an implementing activity meets this
     * without writing it.
     */
    Context getApplicationContext();

    PaymentConfirmation getPaymentConfirmation();
}
