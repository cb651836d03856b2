/*
 * Requests the payment presenter can make of its screen on top of close(): navigation to
 * confirmation or card management, list and refresh setup, showing cards and the total, errors
 * with or without logout, progress, and polling speed.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import androidx.annotation.NonNull;

import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

import java.util.List;

public interface ChoosePaymentView extends BasePaymentView {
    void showPaymentConfirmation(@NonNull PaymentConfirmation confirmation);
    void showCardManagementPage(@NonNull String url);
    void setupRecyclerView();
    void setupSwipeRefreshLayout();
    void showCards(@NonNull List<CCard> cards);
    void showFinalTotal(float total);
    void showError(String title);
    void showErrorAndLogout(String title);
    void showProgressBar(String message);
    void dismissProgressBar();
    void setPollingFrequencyActive();
    void setPollingFrequencyStandard();
}
