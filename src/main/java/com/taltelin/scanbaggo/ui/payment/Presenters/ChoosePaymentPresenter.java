/*
 * Declares what the payment-choice screen calls on its presenter: load or refresh saved cards,
 * record the chosen card, submit payment, open card management and pass on server messages.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.ui.payment.views.ChoosePaymentView;

public interface ChoosePaymentPresenter {
    void setView(ChoosePaymentView view);
    void onSubmitPayment();
    void onManageCards();
    void onViewCreated();
    void OnSwipeRefresh();
    void refreshCards();
    void getCards();
    void onServerMessageReceived(Message serverMessage);
    void cardSelected(CCard card);
}
