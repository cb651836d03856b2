/*
 * Shows the receipt for a finished or past payment and sends its buttons and link through a
 * presenter. onCreate reads a PaymentConfirmation from the intent extra keyed by
 * CONFIRMATION_EXTRA. It builds the presenter one of two ways, depending on whether that
 * confirmation is historical, then gives the presenter this view and the data. The setters and
 * setup methods below are the calls the presenter can make back into the screen. Back, Done and
 * the purchase-history link each report to the presenter first, and the presenter chooses between
 * opening a browser, closing the screen or moving on to the shopping-type screen.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentConfirmationPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentConfirmationPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.SBGPaymentActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

public class PaymentConfirmationActivity extends SBGPaymentActivity implements PaymentConfirmationView {

    @BindView(R.id.purchase_history_message)
    TextView purchaseHistoryMsg;
    @BindView(R.id.loyalty_id)
    TextView loyaltyId;
    @BindView(R.id.store_id)
    TextView storeIDView;
    @BindView(R.id.number_of_items)
    TextView totalItems;
    @BindView(R.id.validation_code)
    TextView validationCodeView;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.card_type)
    TextView cardTypeView;
    @BindView(R.id.card_number)
    TextView cardNumber;
    @BindView(R.id.tbxPaymentTotal)
    TextView total;
    @BindView(R.id.transaction_id)
    TextView transactionID;
    @BindView(R.id.terminal_id)
    TextView terminalID;
    /**
     * Intent key for the confirmation. The extra must hold a Serializable PaymentConfirmation,
     * because onCreate dereferences the result with no null check.
     */
    public static final String CONFIRMATION_EXTRA = "com.taltelin.scanbaggo.ui.payment.Views.CONFIRMATION_EXTRA";
    private Button doneButton;
    private PaymentConfirmationPresenter presenter;
    /**
     * Set once in onCreate and then only read, by isHistoricalMode and getPaymentConfirmation.
     */
    private PaymentConfirmation confirmationData;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);

        ButterKnife.bind(this);

        confirmationData = (PaymentConfirmation) getIntent().getSerializableExtra(CONFIRMATION_EXTRA);
        // A historical confirmation gets a presenter built without the application object, and a
        // live one gets a presenter built with it.
        if (confirmationData.isHistorical()) {
            presenter = new PaymentConfirmationPresenterImpl();
        } else {
            presenter = new PaymentConfirmationPresenterImpl(getScanBagGoApplication());
        }
        // The view is attached before onViewCreated, so the presenter already has a screen to call
        // while it handles the data.
        presenter.setView(this);
        presenter.onViewCreated(confirmationData);
    }

    /**
     * super is not called, so back does nothing unless the presenter acts. The null check covers a
     * back press that arrives before onCreate assigns the presenter.
     */
    @Override public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackClicked();
        }
    }

    /**
     * Makes characters 42 to 45 of the message clickable, since the end index is exclusive, so the
     * purchase_history_msg text must be at least 46 characters long. LinkMovementMethod is what
     * delivers taps to the span, and the transparent highlight stops the tapped range from being
     * shaded.
     */
    private void setupString(SpannableString str, ClickableSpan boldTxt) {
        str.setSpan(boldTxt, 42, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        purchaseHistoryMsg.setText(str);
        purchaseHistoryMsg.setMovementMethod(LinkMovementMethod.getInstance());
        purchaseHistoryMsg.setHighlightColor(Color.TRANSPARENT);
    }

    @Override public void showPurchaseHistory(String purchaseHistoryURL) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseHistoryURL));
        startActivity(i);
    }

    @Override public void setupPurchaseHistoryClick() {
        SpannableString str = new SpannableString(getResources().getString(R.string.purchase_history_msg));
        ClickableSpan clickableString = new ClickableSpan() {
            @Override public void onClick(View widget) {
                presenter.onPurchaseHistoryClicked();
            }

            // Keeps the link colour that super applies but removes the underline.
            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        setupString(str, clickableString);
    }

    @Override public void setupDoneButton() {
        doneButton = findViewById(R.id.go_to_login_btn);
        // ShopActivity.getInstance is read when the button is tapped, not when it is set up, so
        // the presenter gets whatever instance exists at that moment.
        doneButton.setOnClickListener(view -> {
            ShopActivity shopActivity = ShopActivity.getInstance();
            presenter.onDoneClicked(shopActivity, view);
        });
    }

    @Override public void finishActivity() {
        finish();
    }

    /**
     * Despite the name, this opens WoWChooseShoppingTypeActivity and asks it to show a thank-you
     * dialog. The store extras are added only when both the application and its current banner
     * store exist, so the next screen must cope without them. finish keeps the receipt off the
     * back stack.
     */
    @Override public void goToLoginActivity(View view) {
        ScanBagGoApplication scanBagGoApplication = ScanBagGoApplication.getApplication();
        Intent intent = new Intent(this, WoWChooseShoppingTypeActivity.class);
        intent.putExtra("showDialog", true);
        intent.putExtra("dialogText", getString(R.string.thankyou_forusing_sbg));
        if (scanBagGoApplication != null && scanBagGoApplication.getCurrentBannerStore() != null) {
            intent.putExtra("home_store_data",
                    new HomeOnBoardingData(true, false, false, scanBagGoApplication.getCurrentBannerStore()));
            intent.putExtra("store_found", true);
        }
        startActivity(intent);
        finish();
    }

    @Override public void setLoyaltyIDText(String loyaltyID) {
        // Shows only the last four characters, which requires at least four. For "9876543210" the
        // loyalty_id format receives "3210".
        int len = loyaltyID.length();
        loyaltyId.setText(getResources().getString(R.string.loyalty_id, loyaltyID.substring(len-4, len)));
    }

    @Override public void setTotalItemsText(String totalNumberOfItems) {
        // Each field setter formats its value through a one-argument string resource. The
        // validation code is the only value shown raw.
        totalItems.setText(getResources().getString(R.string.total_items, totalNumberOfItems));
    }

    @Override public void setTotalForOrderText(String totalForOrder) {
        total.setText(getResources().getString(R.string.total_for_order, totalForOrder));
    }

    @Override public void setValidationCode(String validationCode) {
        validationCodeView.setText(validationCode);
    }

    @Override public void setStoreID(String storeID) {
        storeIDView.setText(getResources().getString(R.string.store_id, storeID));
    }

    @Override public void setTransactionID(String trnsctnID) {
        transactionID.setText(getResources().getString(R.string.transaction_id, trnsctnID));
    }

    @Override public void setTerminalID(String terminalID) {
        this.terminalID.setText(getResources().getString(R.string.terminal_id, terminalID));
    }

    @Override public void setDateText(String date) {
        this.date.setText(getResources().getString(R.string.date, date));
    }

    @Override public void setTimeText(String time) {
        this.time.setText(getResources().getString(R.string.time, time));
    }

    @Override public void setCardType(String type) {
        cardTypeView.setText(getResources().getString(R.string.card_type, type));
    }

    @Override public void setCardNum(String cardNum) {
        cardNumber.setText(getResources().getString(R.string.card_number, cardNum));
    }

    /**
     * close and finishActivity behave the same and both simply finish the activity.
     */
    @Override public void close() {
        finish();
    }

    @Override public boolean isHistoricalMode() {
        // Returns false when no confirmation was loaded, rather than throwing.
        return confirmationData != null && confirmationData.isHistorical();
    }

    @Override public PaymentConfirmation getPaymentConfirmation() {
        return confirmationData;
    }
}
