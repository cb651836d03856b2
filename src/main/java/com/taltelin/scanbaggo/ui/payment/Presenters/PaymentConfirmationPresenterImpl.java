/*
 * Shows a PaymentConfirmation in the view and handles the screen's buttons. A confirmation that is
 * not historical comes from a payment just made: it gets a purchase-history URL, the OAuth engine
 * is reset, and it is saved to the payment repository. Historical confirmations are only
 * displayed. Back closes only historical screens, while done either finishes the activity or runs
 * the checkout-finished task for a live payment.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.view.View;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.repositories.PaymentRepository;
import com.taltelin.scanbaggo.repositories.PaymentRepositoryImpl;
import com.taltelin.scanbaggo.tasks.CheckoutFinishedTask;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.login.presenters.OauthBasePresenter;
import com.taltelin.scanbaggo.ui.payment.views.PaymentConfirmationView;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.util.DigitalLinkUtils;

public class PaymentConfirmationPresenterImpl extends OauthBasePresenter implements PaymentConfirmationPresenter {

    private PaymentConfirmationView view;
    private PaymentConfirmation paymentConfirmation;

    public PaymentConfirmationPresenterImpl(ScanBagGoApplication sbgApplication) {
        super(sbgApplication);
    }

    /**
     * Unlike the other constructor, this one passes no application to the base presenter.
     */
    public PaymentConfirmationPresenterImpl() {}

    @Override
    public void setView(PaymentConfirmationView view) {
        this.view = view;
    }

    @Override
    public void onPurchaseHistoryClicked() {
        // Needs onViewCreated to have stored paymentConfirmation first; no URL or an empty one
        // does nothing.
        if(view != null && paymentConfirmation.getPaymentHistoryUrl() != null && !paymentConfirmation.getPaymentHistoryUrl().isEmpty()) {
            view.showPurchaseHistory(paymentConfirmation.getPaymentHistoryUrl());
        }
    }

    @Override
    public void onViewCreated(PaymentConfirmation confirmation) {
        if(view != null) {
            this.paymentConfirmation = confirmation;
            view.setupPurchaseHistoryClick();
            view.setupDoneButton();
            loadUI(confirmation);

            if(!confirmation.isHistorical()) {
                // The URL is read from oauthEngine before resetOauthEngine runs, and set before
                // saving so the stored record includes it.
                String historyUrl = DigitalLinkUtils.getPurchaseHistoryUrl(this.getBannerStore(), oauthEngine.getBannerBaseWebUrl());
                paymentConfirmation.setPaymentHistoryUrl(historyUrl);
                super.resetOauthEngine();
                savePaymentConfirmation();
            }
        }
    }

    @Override
    public void onBackClicked() {
        // Back closes the screen only for historical confirmations; for a live payment it does
        // nothing here.
        if(view != null && paymentConfirmation != null && paymentConfirmation.isHistorical()) {
            view.close();
        }
    }

    @Override
    public void onDoneClicked(ShopActivity currentActivity, View clickedView) {
        if(view != null) {
            if(view.isHistoricalMode()) {
                view.finishActivity();
            }else {
                processDoneOnLivePayment(currentActivity, clickedView);
            }
        }
    }

    /**
     * With an activity, the task runs and the screen finishes only when a task fragment exists,
     * and nothing happens otherwise; with no activity the view goes to login.
     */
    private void processDoneOnLivePayment(ShopActivity currentActivity, View clickedView) {
        if(currentActivity != null) {
            if(currentActivity.getTaskFragment() != null) {
                new CheckoutFinishedTask(currentActivity.getTaskFragment()).execute();
                view.finishActivity();
            }
        }else {
            view.goToLoginActivity(clickedView);
        }
    }

    /**
     * Store text is the number and division joined by a space, e.g. "427" and "12" give "427 12".
     * Card number and type are set only when a card is present.
     */
    private void loadUI(PaymentConfirmation confirmation) {
        if(view != null && confirmation != null) {
            view.setLoyaltyIDText(confirmation.getLoyaltyID());
            view.setStoreID(confirmation.getStoreNumber() + " " + confirmation.getDivisionNumber());
            if(confirmation.getCardUsed() != null) {
                view.setCardNum(confirmation.getCardUsed().getLast4());
                view.setCardType(confirmation.getCardUsed().getType());
            }
            view.setTotalItemsText(confirmation.getNumberOfItems());
            view.setTotalForOrderText(confirmation.getTotalForOrder());
            view.setTimeText(confirmation.getTime());
            view.setDateText(confirmation.getDate());
            view.setValidationCode(confirmation.getValidationCode());
            view.setTransactionID(confirmation.getTransactionID());
            view.setTerminalID(confirmation.getTerminalID());
        }
    }

    /**
     * Returns the repository's result, or false when there is no confirmation; the repository uses
     * the view's application context.
     */
    private boolean savePaymentConfirmation() {
        if(paymentConfirmation != null) {
            //Save in database
            PaymentRepository repository = new PaymentRepositoryImpl(view.getApplicationContext());
            return repository.savePayment(paymentConfirmation);
        }
        return false;
    }
}
