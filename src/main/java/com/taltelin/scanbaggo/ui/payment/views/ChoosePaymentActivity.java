/*
 * Lets the user pick a stored card and pay the order total. The presenter is built with the
 * application and drives the screen through ChoosePaymentView: setting up the list and refresh,
 * showing cards and the total, progress, errors and polling speed. Card taps from the adapter,
 * pull-to-refresh, button clicks and server messages are forwarded to the presenter. Managing
 * cards opens CardManagementActivity for a result, and RESULT_OK leads to refreshCards. A
 * successful payment opens PaymentConfirmationActivity. Closing the screen or an error with logout
 * returns to PaymentLoginActivity.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.CardSelectedDelegate;
import com.taltelin.scanbaggo.ui.payment.ChoosePaymentAdapter;
import com.taltelin.scanbaggo.ui.payment.Presenters.ChoosePaymentPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.ChoosePaymentPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.SBGPaymentActivity;
import com.taltelin.scanbaggo.ui.widget.DividerItemDecoration;
import com.taltelin.scanbaggo.util.BootstrapToggleUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ChoosePaymentActivity extends SBGPaymentActivity implements ChoosePaymentView, CardSelectedDelegate {

    /**
     * Replaced with a new adapter on each showCards rather than updated in place.
     */
    private ChoosePaymentAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @BindView(R.id.card_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.card_swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.order_total) TextView tbxFinalTotal;

    private ChoosePaymentPresenter presenter;

    /**
     * Request code that onActivityResult matches to tell a card-management return apart from other
     * results.
     */
    public static final int CARD_MGMT_REQUEST = 7;

    private BootstrapToggleUtils bootstrapToggleUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize UI
        setContentView(R.layout.activity_choose_payment);

        // Butter Knife setup
        ButterKnife.bind(this);

        // setView must come before onViewCreated so that the presenter's first calls reach this
        // activity.
        presenter = new ChoosePaymentPresenterImpl(
                getScanBagGoApplication());
        presenter.setView(this);
        presenter.onViewCreated();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from card management reloads the cards; cancelled returns and
        // other request codes are ignored.
        if (requestCode == CARD_MGMT_REQUEST && resultCode == RESULT_OK) {
            if (presenter != null) {
                presenter.refreshCards();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and then the payment login screen is
        // opened.
        super.onBackPressed();
        Intent intent = new Intent(this, PaymentLoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.submit_payment_button)
    public void submitPaymentClicked() {
        presenter.onSubmitPayment();
    }

    @OnClick(R.id.add_manage_cards)
    public void manageCardsClicked() {
        presenter.onManageCards();
    }

    @Override
    public void showPaymentConfirmation(PaymentConfirmation confirmation) {
        Intent intent = new Intent(this, PaymentConfirmationActivity.class);
        // The confirmation is sent under the same extra key that OrderHistoryListFragment uses;
        // finish() removes this screen from the back stack.
        intent.putExtra("com.taltelin.scanbaggo.ui.payment.Views.CONFIRMATION_EXTRA", confirmation);
        startActivity(intent);
        finish();
    }

    @Override
    public void showCardManagementPage(String url) {
        Intent intent = new Intent(this, CardManagementActivity.class);
        intent.putExtra(CardManagementActivity.URL_EXTRA_KEY, url);
        startActivityForResult(intent, CARD_MGMT_REQUEST);
    }

    @Override
    public void setupRecyclerView() {
        // The list starts empty; the cards arrive later through showCards.
        ArrayList<CCard> cards = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ChoosePaymentAdapter(cards);
        mAdapter.setDelegate(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 2));
    }

    @Override
    public void setupSwipeRefreshLayout() {
        // A pull only notifies the presenter; the spinner is stopped in showCards, showError or
        // showErrorAndLogout.
        mSwipeRefreshLayout.setOnRefreshListener(() -> presenter.OnSwipeRefresh());
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.blue));
    }

    @Override
    public void showCards(@NonNull List<CCard> cards) {
        // A new adapter replaces the old one, so its delegate has to be set again;
        // setRefreshing(false) ends any pull-to-refresh spinner.
        mAdapter = new ChoosePaymentAdapter(cards);
        mAdapter.setDelegate(this);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void close() {
        // Opens the login screen and finishes this one.
        final Activity activity = this;
        Intent intent = new Intent(activity, PaymentLoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void showFinalTotal(float finalTotal) {
        // Uses the device locale's currency, so in a US locale 12.5f is shown as "Final total:
        // $12.50".
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

        String finalAmount = "Final total: " + currencyFormat.format(finalTotal);
        tbxFinalTotal.setText(finalAmount);
    }

    @Override
    public void showError(String title) {
        // Both the progress dialog and the swipe spinner are stopped so that neither keeps running
        // behind the error dialog.
        dismissProgressBar();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        this.showDialogFragment("Error", title, "Choose_Payment_Fragment_Dialog");
    }

    @Override
    public void showErrorAndLogout(String title) {
        dismissProgressBar();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // The dialog's button runs close(), which returns to the login screen.
        this.showDialogFragment("Error", title, "Choose_Payment_Fragment_Dialog", (view) -> {
            ChoosePaymentActivity.this.close();
        });
    }

    @Override
    public void showProgressBar(String message) {
        showProgressDialog(message);
    }

    @Override
    public void dismissProgressBar() {
        dismissProgressDialog();
    }

    @Override
    public void setPollingFrequencyActive() {
        // The polling constants and setPollingInterval come from the base payment activity.
        setPollingInterval(ACTIVE_POLLING_INTERVAL);
    }

    @Override
    public void setPollingFrequencyStandard() {
        setPollingInterval(DEFAULT_POLLING_INTERVAL);
    }

    @Override
    public void handleMessage(Message message) {
        // The base class handles the message first, then the presenter receives it.
        super.handleMessage(message);
        presenter.onServerMessageReceived(message);
    }

    @Override
    public void cardSelected(@NonNull CCard selectedCard) {
        presenter.cardSelected(selectedCard);
    }
}
