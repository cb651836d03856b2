/*
 * Runs the checkout payment flow. onViewCreated sets up the list and requests cards from the vault
 * engine. cardsRetrieved shows them and starts the final-total calculation, and the total itself
 * arrives later as a FINAL_TOTAL server message that creates paymentData. Submission needs both
 * that paymentData and a card from cardSelected, and a successful response becomes a
 * PaymentConfirmation for the view. Errors the engines mark as not retryable reset the OAuth
 * engine and log the user out, while retryable ones only show a message.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentData;
import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.FinalTotalDelegate;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.FinalTotalEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.PaymentResponse;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.SubmitPaymentDelegate;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.SubmitPaymentEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.VaultDelegate;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay.VaultEngine;
import com.taltelin.scanbaggo.ui.login.presenters.OauthBasePresenter;
import com.taltelin.scanbaggo.ui.payment.views.ChoosePaymentView;
import com.taltelin.scanbaggo.util.DigitalLinkUtils;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ChoosePaymentPresenterImpl extends OauthBasePresenter implements ChoosePaymentPresenter, VaultDelegate, FinalTotalDelegate, SubmitPaymentDelegate {
    private static final long FINAL_TOTAL_TIMEOUT_IN_MILLIS = 27000;
    private ChoosePaymentView view;
    private VaultEngine vaultEngine;
    private FinalTotalEngine finalTotalEngine;
    private SubmitPaymentEngine submitPaymentEngine;
    /**
     * Null until a FINAL_TOTAL message with a non-negative amount arrives; onSubmitPayment logs
     * the user out when it is still null.
     */
    private PaymentData paymentData;
    /**
     * Last card passed to cardSelected; it is attached to paymentData on submit and copied into
     * the confirmation.
     */
    private CCard selectedCard;
    /**
     * Wall-clock milliseconds at the most recent start of the final-total calculation; 0 before
     * any start.
     */
    private long startFinalTotalCalc = 0;

    /**
     * Engines are built from the base presenter's oauthEngine, so the base constructor must run
     * first; each stays null when oauthEngine is null.
     */
    public ChoosePaymentPresenterImpl(ScanBagGoApplication sbgApplication) {
        super(sbgApplication);
        setupVaultEngine();
        setupFinalTotalEngine();
        setupSubmitPaymentEngine();
    }

    @Override
    public void setView(ChoosePaymentView view) {
        this.view = view;
    }

    @Override
    public void onSubmitPayment() {
        if(paymentData != null) {
            if(selectedCard != null) {
                // The card goes into paymentData before the call so the submitted request carries
                // it.
                paymentData.setSelectedCard(selectedCard);
                if(view != null) {
                    view.showProgressBar("Submiting Payment....");
                }
                // The delegate is set before submitting so the result comes back to
                // paymentSucceeded or paymentFailed.
                submitPaymentEngine.setDelegate(this);
                submitPaymentEngine.submitPayment(paymentData);
            }else {
                view.showError("Please select a payment method.");
            }
        }else {
            if(view != null) {
                view.showErrorAndLogout("Please reauthenticate.");
            }
        }
    }

    @Override
    public void onManageCards() {
        if(view != null) {
            // The URL is built from the banner store and the payment base URL held by the OAuth
            // engine.
            view.showCardManagementPage(DigitalLinkUtils.getCardManagementUrl(this.getBannerStore(), oauthEngine.getPaymentBaseUrl()));
        }
    }

    @Override
    public void onViewCreated() {
        if(view != null) {
            view.setupRecyclerView();
            view.setupSwipeRefreshLayout();
            // Starts the chain: cards first, then cardsRetrieved triggers the final total.
            this.getCards();
        }
    }

    @Override
    public void OnSwipeRefresh() {
        if(view != null) {
            this.refreshCards();
        }
    }

    @Override
    public void refreshCards() {
        // Same vault request as getCards, but without a progress message; results arrive through
        // the same callbacks.
        if(vaultEngine != null) {
            vaultEngine.setDelegate(this);
            vaultEngine.refreshCards();
        }
    }

    @Override
    public void getCards() {
        if(vaultEngine != null) {
            if(view != null) {
                view.showProgressBar("Retrieving Payment Options....");
            }
            // The delegate is set on every request so the vault callbacks reach this presenter.
            vaultEngine.setDelegate(this);
            vaultEngine.getCards();
        }
    }

    private void setupFinalTotalEngine() {
        if(oauthEngine != null) {
            finalTotalEngine = new FinalTotalEngine(oauthEngine);
        }
    }

    private void setupVaultEngine() {
        if(oauthEngine != null) {
            vaultEngine = new VaultEngine(oauthEngine);
        }
    }

    private void setupSubmitPaymentEngine() {
        if(oauthEngine != null) {
            submitPaymentEngine = new SubmitPaymentEngine(oauthEngine);
        }
    }

    /**
     * The progress message is shown even when finalTotalEngine is null, and the start time is
     * recorded just before the request.
     */
    private void initiateFinalTotal() {
        if(view != null) {
            view.showProgressBar("Retrieving Final Total....");
        }
        if(finalTotalEngine != null) {
            finalTotalEngine.setDelegate(this);
            startFinalTotalCalc = System.currentTimeMillis();
            finalTotalEngine.initiateFinalTotalCalculation();
        }
    }

    /**
     * Item count from the current session as text, e.g. 5 becomes "5".
     */
    private String getTotalNumberOfItems() {
        return String.valueOf(SessionManager.getInstance().getSession().getTotalItemsCount());
    }

    @Override
    public void tokenRetrieved() {

    }

    @Override
    public void cardsRetrieved(List<CCard> cards) {
        if(view != null) {
            view.dismissProgressBar();
            view.showCards(cards);
            initiateFinalTotal();
        }
    }

    @Override
    public void cardsRetrieveFailed(SeamlessPayError error) {
        if(view != null) {
            if(error.isRetry()) {
                view.showError(error.getMessage());
            }else {
                super.resetOauthEngine();
                view.showErrorAndLogout(error.getMessage());
            }
        }
    }

    @Override
    public void finalTotalCompleted() {
        if(view != null) {
            view.setPollingFrequencyActive();
        }
    }

    @Override
    public void finalTotalFailed(SeamlessPayError error) {
        if(view != null) {
            super.resetOauthEngine();
            view.showErrorAndLogout(error.getMessage());
        }
    }

    @Override
    public void paymentSucceeded(PaymentResponse response) {
        if(view != null) {
            PaymentConfirmation confirmation = generatePaymentConfirmation(response);
            view.showPaymentConfirmation(confirmation);
        }
    }

    @Override
    public void paymentFailed(SeamlessPayError error) {
        if(view != null) {
            if(error.isRetry()) {
                view.showError(error.getMessage());
            }else {
                super.resetOauthEngine();
                view.showErrorAndLogout(error.getMessage());
            }
        }
    }

    @Override
    public void userNotAutherized() {
        if(view != null) {
            super.resetOauthEngine();
            view.close();
        }
    }

    @Override
    public void onServerMessageReceived(Message serverMessage) {
        Log.e("Final Total Response", serverMessage.toString());
        if(serverMessage.getStatus() == Message.Status.FINAL_TOTAL) {
            if(view != null) {
                view.setPollingFrequencyStandard();
                float amount = serverMessage.getTotalPrice();
                // Zero is accepted as a total; a negative value such as -1 logs the user out and
                // leaves paymentData unchanged.
                if(amount >= 0) {
                    // The server message text and metadata are kept with the amount and item count
                    // for submission and the confirmation.
                    paymentData = new PaymentData(amount, serverMessage.getMetadata(), getTotalNumberOfItems(), serverMessage.getMessage());
                    view.showFinalTotal(amount);
                    view.dismissProgressBar();
                }else {
                    view.showErrorAndLogout("Final Total is not valid.");
                }
            }
        }else if(serverMessage.getStatus() == Message.Status.FINAL_TOTAL_CALCULATION_ERROR) {
            if(view != null) {
                view.setPollingFrequencyStandard();
                view.showErrorAndLogout(serverMessage.getMessage());
            }
        }
    }

    @Override
    public void cardSelected(CCard card) {
        selectedCard = card;
    }

    /**
     * The clock is read once so the date and time shown come from the same moment. The total is
     * formatted as currency for the default locale, e.g. 12.5 becomes "$12.50" under a US locale.
     */
    private PaymentConfirmation generatePaymentConfirmation(PaymentResponse response) {
        PaymentConfirmation confirmation = new PaymentConfirmation();
        confirmation.setApprovalCode(response.getApprovalCode());
        confirmation.setValidationCode(response.getValidationCode());
        confirmation.setTerminalID(paymentData.getTerminalID());
        confirmation.setTransactionID(paymentData.getTransactionID());
        confirmation.setNumberOfItems(paymentData.getTotalNumberOfItems());
        confirmation.setTotalForOrder(NumberFormat.getCurrencyInstance().format(paymentData.getTotalAmount()));
        confirmation.setLoyaltyID(getLoyaltyID());
        confirmation.setStoreNumber(getStoreNumber());
        confirmation.setDivisionNumber(getDivisionNumber());
        confirmation.setCardUsed(selectedCard);
        Date date = Calendar.getInstance().getTime();
        confirmation.setDate(getDate(date));
        confirmation.setTime(getTime(date));
        return confirmation;
    }

    /**
     * Hour without a leading zero, minutes and AM/PM marker, e.g. 3:05 PM, in the default time
     * zone.
     */
    private String getTime(Date date) {
        String DATE_FORMAT = "h:mm a";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(date);
    }

    /**
     * Two-digit month, day and year separated by slashes, in the default time zone.
     */
    private String getDate(Date date) {
        String DATE_FORMAT = "MM/dd/yy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(date);
    }

    /**
     * Store and division come from the application's service engine, not from the payment
     * response.
     */
    private String getStoreNumber() {
        return ScanBagGoApplication.getApplication().getSBGSvcEngine().storeNumber;
    }

    private String getDivisionNumber() {
        return ScanBagGoApplication.getApplication().getSBGSvcEngine().storeDivision;
    }

    /**
     * Precedence is the session's loyalty number, then the saved "customerScan" preference, then
     * "Not Available"; only null counts as missing, so an empty string is returned as is.
     */
    private String getLoyaltyID() {
        String loyaltyNumberFromApp = SessionManager.getInstance().getSession().getLoyaltyNumber();
        String loyaltyNumberFromUI = SharedPreferencesUtil.getString("customerScan", null);
        String loyaltyNumberAlternative = "Not Available";


        if(loyaltyNumberFromApp != null) {
            return loyaltyNumberFromApp;
        }else if(loyaltyNumberFromUI != null) {
            return loyaltyNumberFromUI;
        }else {
            return loyaltyNumberAlternative;
        }
    }

}
