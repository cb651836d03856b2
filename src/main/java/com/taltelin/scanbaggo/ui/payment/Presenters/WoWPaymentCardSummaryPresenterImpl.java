/*
 * Runs the card payment summary screen through a fixed chain. Creating the view loads the saved
 * cards from the vault, a successful load starts the final total calculation, and server messages
 * later deliver the total. A FINAL_TOTAL message builds the PaymentData that onSubmitPayment
 * requires, and the card picked through cardSelected is attached to it at submit time. Each of the
 * three engines wraps the inherited OAuth engine, and the presenter registers itself as the
 * delegate just before each call. Card and payment failures that cannot be retried, and every
 * final total failure from the engine, reset the OAuth engine and log the user out.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.R;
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
import com.taltelin.scanbaggo.ui.payment.views.WoWPaymentSummaryCardView;
import com.taltelin.scanbaggo.util.DigitalLinkUtils;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is the presenter implementation for the WoWPaymentSummaryCardView
 * It handles the bulk of the logic required for screen operations.
 */
public class WoWPaymentCardSummaryPresenterImpl extends OauthBasePresenter implements
        WoWPaymentCardSummaryPresenter, VaultDelegate, FinalTotalDelegate,
        SubmitPaymentDelegate {

    /**
     * Timeout for the final total calculation operation
     */
    private static final long FINAL_TOTAL_TIMEOUT_IN_MILLIS = 27000;

    /**
     * The data used to submit payment to the api
     */
    private PaymentData paymentData;

    /**
     * Engine for calls related to the Vault
     */
    private VaultEngine vaultEngine;

    /**
     * Engine for calls related to the FinalTotal
     */
    private FinalTotalEngine finalTotalEngine;

    /**
     * Engine for calls related to Submitting Payment
     */
    private SubmitPaymentEngine submitPaymentEngine;

    /**
     * View to interact with
     */
    private WoWPaymentSummaryCardView view;

    /**
     * Currently Selected Card
     */
    private CCard selectedCard;

    /**
     * Card that the last payment was submitted with
     */
    private CCard submittedCard;

    /**
     * Track time for calculation of final total
     */
    private long startFinalTotalCalc = 0;

    /**
     * Indicate whether or not calculation of final total is taking place
     */
    private boolean retrievingFinalTotal = false;

    /**
     * Each engine is created only when the inherited oauthEngine exists, so any of them may stay
     * null; getCards, refreshCards and initiateFinalTotal check for that.
     */
    public WoWPaymentCardSummaryPresenterImpl(ScanBagGoApplication app) {
        super(app);
        setupVaultEngine();
        setupFinalTotalEngine();
        setupSubmitPaymentEngine();
        retrievingFinalTotal = false;
    }

    private void setupFinalTotalEngine() {
        if (oauthEngine != null) {
            finalTotalEngine = new FinalTotalEngine(oauthEngine);
        }
    }

    private void setupVaultEngine() {
        if (oauthEngine != null) {
            vaultEngine = new VaultEngine(oauthEngine);
        }
    }

    private void setupSubmitPaymentEngine() {
        if (oauthEngine != null) {
            submitPaymentEngine = new SubmitPaymentEngine(oauthEngine);
        }
    }

    @Override
    public void setView(WoWPaymentSummaryCardView view) {
        this.view = view;
    }

    @Override
    public void onSubmitPayment() {

        // Without paymentData no valid FINAL_TOTAL message has been handled and there is no amount
        // to charge, so the user is asked to authenticate again.
        if (paymentData != null) {
            if (selectedCard != null) {
                paymentData.setSelectedCard(selectedCard);
                // Kept apart from selectedCard because the user can pick another card while the
                // payment is in flight; the confirmation uses this one.
                submittedCard = selectedCard;
                if (view != null) {
                    view.showProgressBar("Submiting Payment....");
                }

                // The delegate is set right before the call so that paymentSucceeded or
                // paymentFailed reach this presenter.
                submitPaymentEngine.setDelegate(this);
                submitPaymentEngine.submitPayment(paymentData);
            } else {
                view.showError("Please select a payment method.");
            }
        } else {
            if (view != null) {
                view.showErrorAndLogout("Please reauthenticate.");
            }
        }
    }

    @Override
    public void onManageCards() {
        if (view != null) {
            view.showCardManagementPage(DigitalLinkUtils.getCardManagementUrl(
                    getBannerStore(), oauthEngine.getPaymentBaseUrl()));
        }
    }

    @Override
    public void onViewCreated() {
        if (view != null) {
            view.setupRecyclerView();
            view.setupSwipeRefreshLayout();
            view.updateCartQuantity();
            // getCards leads through cardsRetrieved to the final total calculation, so opening the
            // screen starts the whole chain.
            getCards();
        }
    }

    @Override
    public void OnSwipeRefresh() {
        if(view != null){
            // Unlike getCards, a refresh shows no progress bar. Its result also arrives in
            // cardsRetrieved, which starts another final total calculation.
            refreshCards();
        }
    }

    @Override
    public void refreshCards() {
        if(vaultEngine != null){
            vaultEngine.setDelegate(this);
            vaultEngine.refreshCards();
        }
    }

    @Override
    public void getCards() {
        if (vaultEngine != null) {
            if (view != null) {
                view.showProgressBar("Retrieving Payment Options....");
            }

            vaultEngine.setDelegate(this);
            vaultEngine.getCards();
        }
    }

    @Override
    public void onServerMessageReceived(Message message) {
        // Three cases: a final total, a calculation error, or any other message, which serves only
        // to check the timeout.
        if (message.getStatus() == Message.Status.FINAL_TOTAL) {
            retrievingFinalTotal = false;
            if (view != null) {
                view.setPollingFrequencyStandard();

                float finalTotalAmount = message.getTotalPrice();
                float taxAmount = message.getTaxAmount();
                float totalSavings = message.getTotalSavings();
                int totalItems = (int) message.getTotalItems();

                // A negative total logs the user out and leaves paymentData as it was.
                if (finalTotalAmount >= 0) {
                    // The item count comes from the shared session, not from the message's own
                    // item total.
                    paymentData = new PaymentData(finalTotalAmount, message.getMetadata(), getTotalNumberOfItems(), message.getMessage());
                    view.showFinalTotal(finalTotalAmount);
                    view.dismissProgressBar();
                } else {
                    view.showErrorAndLogout("Final Total is not valid.");
                }

                // A -1 in tax, item count or savings hides the whole breakdown. For example, tax
                // 1.20 with 3 items and savings 0.50 shows the card next to the total, while tax
                // -1 hides it even when the total is valid.
                if ((taxAmount != -1) && (totalItems != -1) && (totalSavings != -1)) {
                    view.showSummaryCard(totalItems, taxAmount, totalSavings, finalTotalAmount);
                } else {
                    view.hideSummaryCard();
                }
            }
        } else if (message.getStatus() == Message.Status.FINAL_TOTAL_CALCULATION_ERROR) {
            if (view != null) {
                retrievingFinalTotal = false;
                view.setPollingFrequencyStandard();
                view.showErrorAndLogout(message.getMessage());
            }
        } else if ((System.currentTimeMillis() - startFinalTotalCalc) >= FINAL_TOTAL_TIMEOUT_IN_MILLIS) {
            // The flag stops a second timeout after the first one, and stops timeouts before any
            // calculation has started, when the start time is still 0.
            if (retrievingFinalTotal && view != null) {
                retrievingFinalTotal = false;
                view.setPollingFrequencyStandard();

                String finalTotalErrorMessage = "";
                try{
                    finalTotalErrorMessage = app.getApplicationContext()
                            .getResources().getString(R.string.final_total_error_msg);
                }catch (Exception ignored){}

                view.showErrorAndLogout(finalTotalErrorMessage);
            }
        }
    }

    @Override
    public void userNotAutherized() {
        if(view != null) {
            resetOauthEngine();
            view.close();
        }
    }

    @Override
    public void cardSelected(CCard card) {
        selectedCard = card;
    }

    @Override
    public void cardsRetrieved(List<CCard> cards) {

        if (view != null) {
            view.dismissProgressBar();
            view.showCards(cards);
            // The final total is requested only after the cards are shown, so a failed card load
            // never starts it.
            initiateFinalTotal();
        }
    }

    @Override
    public void cardsRetrieveFailed(SeamlessPayError error) {
        if (view != null) {
            // Retryable errors keep the session and only show the message; other errors reset
            // OAuth and log out.
            if (error.isRetry()) {
                view.showError(error.getMessage());
            } else {
                resetOauthEngine();
                view.showErrorAndLogout(error.getMessage());
            }
        }
    }

    @Override
    public void tokenRetrieved() {
    }

    @Override
    public void finalTotalCompleted() {
        if (view != null) {
            // Completion only switches the view to active polling; the total itself arrives later
            // in onServerMessageReceived.
            view.setPollingFrequencyActive();
        }
    }

    @Override
    public void finalTotalFailed(SeamlessPayError error) {
        if (view != null) {
            resetOauthEngine();
            view.showErrorAndLogout(error.getMessage());
        }
    }

    @Override
    public void paymentSucceeded(PaymentResponse paymentResponse) {
        if (view != null) {
            // The confirmation reads paymentData and submittedCard as they were set by
            // onSubmitPayment.
            PaymentConfirmation paymentConfirmation = generatePaymentConfirmation(paymentResponse);
            view.showPaymentConfirmation(paymentConfirmation);
        }
    }

    @Override
    public void paymentFailed(SeamlessPayError error) {
        if (error.isRetry()) {
            view.showPaymentError();   // retry, or pay at a self checkout
        } else {
            // Logout and go back to Login Screen...
            resetOauthEngine();
            view.showErrorAndLogout(error.getMessage());
        }
    }

    private void initiateFinalTotal() {

        if (view != null) {
            view.showProgressBar("Retrieving Final Total....");
        }

        if (finalTotalEngine != null) {
            // The flag and the start time are set together, so the timeout branch in
            // onServerMessageReceived measures from this call.
            retrievingFinalTotal = true;
            startFinalTotalCalc = System.currentTimeMillis();
            finalTotalEngine.setDelegate(this);
            finalTotalEngine.initiateFinalTotalCalculation();
        }
    }

    private String getTotalNumberOfItems() {
        // Reads the item count from the shared session and returns it as text for PaymentData.
        return String.valueOf(SessionManager.getInstance().getSession().getTotalItemsCount());
    }

    /**
     * Relies on the paymentData and submittedCard used for the submit. The currency, date and time
     * formats follow the device's default locale and clock.
     */
    private PaymentConfirmation generatePaymentConfirmation(PaymentResponse paymentResponse) {
        PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setApprovalCode(paymentResponse.getApprovalCode());
        paymentConfirmation.setValidationCode(paymentResponse.getValidationCode());
        paymentConfirmation.setTerminalID(paymentData.getTerminalID());
        paymentConfirmation.setTransactionID(paymentData.getTransactionID());
        paymentConfirmation.setNumberOfItems(paymentData.getTotalNumberOfItems());

        // The amount is formatted as currency for the device's default locale.
        String totalString = NumberFormat.getCurrencyInstance().format(paymentData.getTotalAmount());
        paymentConfirmation.setTotalForOrder(totalString);

        paymentConfirmation.setLoyaltyID(getLoyaltyID());
        paymentConfirmation.setStoreNumber(getStoreNumber());
        paymentConfirmation.setDivisionNumber(getDivisionNumber());
        paymentConfirmation.setCardUsed(submittedCard);

        Date dateTime = Calendar.getInstance().getTime();
        paymentConfirmation.setDate(getDate(dateTime));
        paymentConfirmation.setTime(getTime(dateTime));

        return paymentConfirmation;
    }

    private String getTime(Date dateTime) {
        // A 12-hour clock with no leading zero on the hour, such as 3:05 PM.
        SimpleDateFormat format = new SimpleDateFormat("h:mm a");
        return format.format(dateTime);
    }

    private String getDate(Date dateTime) {
        // Two-digit month, day and year separated by slashes.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
        return format.format(dateTime);
    }

    private String getStoreNumber() {
        // Store number and division come from the application's service engine, not from the
        // session.
        return ScanBagGoApplication.getApplication().getSBGSvcEngine().storeNumber;
    }

    private String getDivisionNumber() {
        return ScanBagGoApplication.getApplication().getSBGSvcEngine().storeDivision;
    }

    private String getLoyaltyID() {
        String loyaltyNumber = SessionManager.getInstance().getSession().getLoyaltyNumber();
        String customerScanned = SharedPreferencesUtil.getString("customerScan", null);

        // A session loyalty number wins over a scanned customer value; "Not Available" is returned
        // when neither is present.
        if (loyaltyNumber != null) {
            return loyaltyNumber;
        } else if (customerScanned != null) {
            return customerScanned;
        } else {
            return "Not Available";
        }
    }
}
