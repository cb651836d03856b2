/*
 * Runs the payment summary screen, which shows the order totals, the saved cards to choose from
 * and a submit button, and leaves the decisions to a WoWPaymentCardSummaryPresenter that calls
 * back through the WoWPaymentSummaryCardView methods. onCreate reads the cart quantity and the
 * shop-session flag from the launching intent. It then creates the presenter, gives it this view
 * and calls onViewCreated before wiring the click listeners. Taps, swipe refreshes, card choices
 * and incoming server messages are all forwarded to the presenter. The card management and payment
 * error screens report back through onActivityResult, which makes the presenter reload. The two
 * intent values are passed on to the login and error screens so those screens receive the same
 * cart state.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoAnimationUtils;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggle;
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggleParameter;
import com.taltelin.scanbaggo.transport.models.bootstrap.VisaAlertToggle;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.Presenters.WoWPaymentCardSummaryPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.WoWPaymentCardSummaryPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.views.CardManagementActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentConfirmationActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.payment.views.WoWPaymentSummaryCardView;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;
import com.taltelin.scanbaggo.util.BootstrapToggleUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class WoWPaymentCardSummaryActivity extends SBGPaymentActivity implements WoWPaymentSummaryCardView, CardSelectedDelegate {

    @BindView(R.id.payment_summary_toolbar)
    Toolbar mToolBar;

    @BindView(R.id.wow_swipe_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.wow_card_recycler_view)
    RecyclerView mCardRecyclerView;

    @BindView(R.id.summary_layout)
    RelativeLayout mSummaryLayout;

    @BindView(R.id.total_items)
    TextView mTotalItemsTv;

    @BindView(R.id.total_tax)
    TextView mTotalTaxTv;

    @BindView(R.id.total_savings)
    TextView mTotalSavingsTv;

    @BindView(R.id.total)
    TextView mTotalTv;

    @BindView(R.id.final_total)
    TextView mFinalTotalTv;

    @BindView(R.id.cards_title)
    TextView mCardsTitle;

    @BindView(R.id.wow_submit_payment_button)
    Button mSubmitButton;

    @BindView(R.id.add_manage_text)
    TextView mAddManageCardsText;

    @BindView(R.id.wow_cart_quantity)
    TextView mCartQuantity;

    @BindView(R.id.add_manage_cards_icon)
    ImageView mAddManageCardsIcon;

    @BindView(R.id.back_to_cart)
    ImageView mBackToCart;

    @BindView(R.id.cart_container)
    FrameLayout mCartContainer;

    @BindView(R.id.final_total_pb)
    ProgressBar mFinalPb;

    private RecyclerView.LayoutManager mLayoutManager;
    private ChoosePaymentAdapter mAdapter;
    /**
     * Request code for the card management screen; onActivityResult reloads the cards only when
     * that screen returns RESULT_OK under this code.
     */
    public static final int CARD_MGMT_REQUEST = 7;
    /**
     * Request code for WoWPaymentErrorHandlingActivity, whose retry button returns RESULT_OK.
     */
    public static final int RETRY_REQUEST = 21;
    /**
     * Kept so that showAlertDialog can dismiss a dialog that is still showing before it builds the
     * next one, which leaves at most one error dialog on screen.
     */
    private Dialog errorDialog;

    private WoWPaymentCardSummaryPresenter presenter;
    /**
     * Read once from the launching intent and defaults to 0. updateCartQuantity displays it, and
     * it is passed on unchanged to the login and error screens.
     */
    private int cartQuantity = 0;
    /**
     * Chooses which shop the cart icon returns to, and travels with cartQuantity to the next
     * screen.
     */
    private boolean isWoWShopSession = false;
    private int retryCount = 0;

    /**
     * Created lazily on the first checkForToggleAlerts call.
     */
    BootstrapToggleUtils bootstrapToggleUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wo_wpayment_card_summary);

        // Binding must follow setContentView because it looks up the @BindView fields in the
        // inflated layout, and every listener set below depends on those fields being non-null.
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);

        // Missing extras fall back to a quantity of 0 and a legacy (non-WoW) session.
        if (getIntent() != null){
            cartQuantity = getIntent().getIntExtra("cartQuantity",0);
            isWoWShopSession = getIntent().getBooleanExtra("IsWoWShopActivity",false);
        }

        // The view is attached before onViewCreated so that any callback the presenter makes from
        // there reaches this activity.
        presenter = new WoWPaymentCardSummaryPresenterImpl(getScanBagGoApplication());
        presenter.setView(this);

        presenter.onViewCreated();

        mAddManageCardsText.setOnClickListener(view -> { manageCardsClicked(); });
        mAddManageCardsIcon.setOnClickListener(view ->  { manageCardsClicked(); });
        mSubmitButton.setOnClickListener(view -> { submitPaymentClicked(); });

        mBackToCart.setOnClickListener(view -> { goToPaymentLoging(); });

        // The cart icon returns to whichever shop the session came from. Both paths clear the
        // activities above that shop and finish this screen.
        mCartContainer.setOnClickListener(view -> {
            if(this.isWoWShopSession)
            {
                gotWoWShopActivity();
            }
            else
            {
                goToLegacyShopActivity();
            }
        });
    }

    private void goToLegacyShopActivity() {
        Intent intent = new Intent(this, ShopActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ShopActivity in the task forward and removes
        // everything above it. The sessionTransferred extra is set only on this legacy path.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sessionTransferred", true);
        startActivity(intent);
        finish();
    }

    private void gotWoWShopActivity()
    {
        Intent intent = new Intent(this, WoWShopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void submitPaymentClicked() {
        presenter.onSubmitPayment();
    }

    public void manageCardsClicked() {
        presenter.onManageCards();
    }


    @Override
    public void hideSummaryCard() {
        ScanBagGoAnimationUtils.collapse(this.mSummaryLayout);
    }

    /**
     * Expands the summary panel and fills it. The amounts use the default-locale currency format,
     * so under a US locale a tax of 3.5f shows as $3.50.
     */
    @Override
    public void showSummaryCard(int itemCount, float tax, float savings, float orderTotal) {
        ScanBagGoAnimationUtils.expand(this.mSummaryLayout);

        mTotalItemsTv.setText(String.valueOf(itemCount));
        mTotalTaxTv.setText(NumberFormat.getCurrencyInstance().format(tax));
        mTotalSavingsTv.setText(NumberFormat.getCurrencyInstance().format(savings));
        mTotalTv.setText(NumberFormat.getCurrencyInstance().format(orderTotal));

    }

    /**
     * Shows the quantity stored from the launching intent; it does not fetch a new count.
     */
    @Override
    public void updateCartQuantity() {
        mCartQuantity.setText(String.valueOf(cartQuantity));
    }

    /**
     * The confirmation travels under a fully qualified extra key, which the receiving screen must
     * read with the same string. Finishing here removes the paid summary from the back stack.
     */
    @Override
    public void showPaymentConfirmation(PaymentConfirmation paymentConfirmation) {
        Intent intent = new Intent(this, PaymentConfirmationActivity.class);
        intent.putExtra("com.taltelin.scanbaggo.ui.payment.Views.CONFIRMATION_EXTRA", paymentConfirmation);
        startActivity(intent);

        finish();
    }

    /**
     * Started for a result, so a RESULT_OK return under CARD_MGMT_REQUEST reloads the card list.
     * This screen stays underneath while cards are managed.
     */
    @Override
    public void showCardManagementPage(String url) {
        Intent intent = new Intent(this, CardManagementActivity.class);
        intent.putExtra("com.taltelin.scanbaggo.ui.payment.Views.CardManagementActivity.Url", url);
        startActivityForResult(intent, CARD_MGMT_REQUEST);
    }

    /**
     * Installs an adapter over an empty list, so the recycler has a layout manager and an adapter
     * before any cards arrive. showCards later replaces this adapter rather than filling it.
     */
    @Override
    public void setupRecyclerView() {
        List<CCard> cards = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        mCardRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ChoosePaymentAdapter(cards);
        mAdapter.setDelegate(this);
        mCardRecyclerView.setAdapter(mAdapter);
    }

    /**
     * With one or more cards, this enables submit and shows a fresh adapter whose delegate is this
     * activity, so that card taps reach cardSelected. With an empty list, it hides the list,
     * disables submit and shows the no-saved-cards title. Both branches stop the refresh spinner.
     */
    @Override
    public void showCards(List<CCard> cards) {
        if (cards.size() > 0) {
            mSubmitButton.setEnabled(true);
            mCardRecyclerView.setVisibility(View.VISIBLE);
            mCardsTitle.setText(R.string.selec_your_card);

            mAdapter = new ChoosePaymentAdapter(cards);
            mAdapter.setDelegate(this);
            mCardRecyclerView.setAdapter(mAdapter);

            mRefreshLayout.setRefreshing(false);
        } else {
            mCardRecyclerView.setVisibility(View.GONE);
            mSubmitButton.setEnabled(false);
            mCardsTitle.setText(R.string.no_saved_cards);
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Swaps the progress bar for the formatted total and then checks the bootstrap toggles, so an
     * alert screen can appear only after a final total is known.
     */
    @Override
    public void showFinalTotal(float total) {
        mFinalPb.setVisibility(View.GONE);
        mFinalTotalTv.setVisibility(View.VISIBLE);
        mFinalTotalTv.setText(NumberFormat.getCurrencyInstance().format(total));

        checkForToggleAlerts();
    }

    /**
     * A swipe asks the presenter to reload. The spinner is stopped later by showCards, showError
     * or showErrorAndLogout.
     */
    @Override
    public void setupSwipeRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(()-> {
            presenter.OnSwipeRefresh();
        });

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange), getResources().getColor(R.color.green), getResources().getColor(R.color.blue));
    }

    /**
     * Clears both progress indicators before showing the dialog. Confirming that dialog only
     * closes it, and the user stays on this screen.
     */
    @Override
    public void showError(String message) {
        dismissProgressBar();
        if(mRefreshLayout != null  )
            mRefreshLayout.setRefreshing(false);
        showAlertDialog(message, false);
    }

    /** A payment the user may try again: the error screen answers under RETRY_REQUEST (see onActivityResult). */
    @Override
    public void showPaymentError() {
        dismissProgressBar();
        Intent intent = new Intent(this, WoWPaymentErrorHandlingActivity.class);
        intent.putExtra("cartQuantity", cartQuantity);
        intent.putExtra("IsWoWShopActivity", isWoWShopSession);
        startActivityForResult(intent, RETRY_REQUEST);
    }

    /**
     * Behaves like showError, except that confirming the dialog sends the user to the login screen
     * with the cart extras.
     */
    @Override
    public void showErrorAndLogout(String message) {
        dismissProgressBar();
        if(mRefreshLayout != null  )
            mRefreshLayout.setRefreshing(false);
        showAlertDialog(message, true);
    }

    /**
     * The dialog can't be cancelled by back or by an outside touch, so OK is the only way out.
     * When logout is set, the redirect to PaymentLoginActivity therefore always follows.
     */
    private void showAlertDialog(String message, boolean logout) {

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        errorDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("Error").setMessage(message)
                .setPositiveButton("OK", (dialog, id) -> {
                    if (logout) {
                        goToPaymentLoging();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }).create();
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    @Override
    public void showProgressBar(String message) {
        showProgressDialog(message);
    }

    @Override
    public void dismissProgressBar() {
        dismissProgressDialog();
    }

    /**
     * Switches the inherited polling between ACTIVE_POLLING_INTERVAL and DEFAULT_POLLING_INTERVAL
     * when the presenter asks.
     */
    @Override
    public void setPollingFrequencyActive() {
        setPollingInterval(ACTIVE_POLLING_INTERVAL);
    }

    @Override
    public void setPollingFrequencyStandard() {
        setPollingInterval(DEFAULT_POLLING_INTERVAL);
    }

    /**
     * Reached through the adapter delegate that setupRecyclerView and showCards register.
     */
    @Override
    public void cardSelected(CCard card) {
        presenter.cardSelected(card);
    }

    /**
     * The parent activity handles the message first, and the presenter sees it afterwards.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        presenter.onServerMessageReceived(message);
    }

    /**
     * Unlike goToPaymentLoging, this starts the login screen without the cart quantity or
     * shop-session extras.
     */
    @Override
    public void close() {
        startActivity(new Intent(this, PaymentLoginActivity.class));
        finish();
    }

    /**
     * Back also starts the login screen, carrying both cart extras, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToPaymentLoging();
    }

    /**
     * Shared by back, the back-to-cart icon and the logout dialog. All three therefore hand the
     * login screen the same cartQuantity and isWoWShopSession.
     */
    private void goToPaymentLoging()
    {
        Intent intent = new Intent(this, PaymentLoginActivity.class);
        intent.putExtra("cartQuantity", cartQuantity);
        intent.putExtra("IsWoWShopActivity",isWoWShopSession);
        startActivity(intent);
        finish();
    }

    /**
     * Any other request code, or any result other than RESULT_OK, is ignored. For example, the
     * error screen's retry button leads to doRetry, so code 21 with RESULT_OK arrives here,
     * increments retryCount and runs the same presenter reload as a swipe.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == CARD_MGMT_REQUEST && resultCode == RESULT_OK ) {
            if (presenter != null) {
                presenter.refreshCards();
            }
        }else if ( requestCode == RETRY_REQUEST && resultCode == RESULT_OK ) {
            if (presenter != null) {
                retryCount++;
                presenter.OnSwipeRefresh();

            }
        }

    }

    /**
     * Reads the stored bootstrap toggles and hands each VisaAlertToggle to processVisaAlert;
     * toggles of other types are skipped. If the read throws, or returns null or an empty list,
     * nothing is shown.
     */
    private void checkForToggleAlerts() {
        if (bootstrapToggleUtils == null)
            bootstrapToggleUtils = new BootstrapToggleUtils();

        List<BootstrapToggle> bootstrapToggles = null;

        try {
            bootstrapToggles = bootstrapToggleUtils.getBoostrapToggles(getApplicationContext());
        }
        catch (Exception ex){

        }


        if (bootstrapToggles != null && bootstrapToggles.size() > 0) {
            for (int x = 0; x < bootstrapToggles.size(); x++) {
                BootstrapToggle toggle = bootstrapToggles.get(x);
                List<BootstrapToggleParameter> params = toggle.toggleParameters;
                if (toggle instanceof VisaAlertToggle) {
                    processVisaAlert((VisaAlertToggle) toggle);
                }
            }

        }
    }

    /**
     * The toggle decides from the application's current banner store whether the alert is due, and
     * it also builds the intent that opens the alert.
     */
    private void processVisaAlert(VisaAlertToggle bootstrapToggle) {
        if (bootstrapToggle != null) {
            if (bootstrapToggle.needToShow(ScanBagGoApplication.getApplication().getCurrentBannerStore())) {
                Intent intentToLaunch = bootstrapToggle.generateIntent(getApplicationContext());
                showAlertToggleScreen(intentToLaunch);
            }
        }
    }

    private void showAlertToggleScreen(Intent intentToLaunch) {
        startActivity(intentToLaunch);
    }
}
