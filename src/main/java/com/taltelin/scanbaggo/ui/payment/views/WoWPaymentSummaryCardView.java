/*
 * Lists what a payment summary screen must offer its presenter: a summary of item count, tax,
 * savings and total as floats, the card list, a final total, refresh and polling-rate switches,
 * progress and errors (one of which also logs out), and routes to confirmation or card management.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

import java.util.List;

public interface WoWPaymentSummaryCardView extends BasePaymentView {
    void showSummaryCard(int itemCount, float tax, float savings, float orderTotal);

    void showCards(List<CCard> cardList);

    void showPaymentConfirmation(PaymentConfirmation confirmationData);

    void showCardManagementPage(String cardManagementURL);

    void showFinalTotal(float totalAuthCost);

    void setupSwipeRefreshLayout();

    void setupRecyclerView();

    void setPollingFrequencyActive();

    void setPollingFrequencyStandard();

    void dismissProgressBar();

    void showError(String errorMessage);

    void showPaymentError();

    void updateCartQuantity();

    void showErrorAndLogout(String errorString);

    void hideSummaryCard();

    void showProgressBar(String s);
}
