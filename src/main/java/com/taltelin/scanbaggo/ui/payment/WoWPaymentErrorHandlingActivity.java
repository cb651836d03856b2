/*
 * Shows a payment-failure screen with two choices, retry or pay at self checkout, and forwards
 * each to a PaymentErrorHandlingPresenter that answers through doRetry or goToPayAtCheckOutPage.
 * Retry returns RESULT_OK to the screen that started this one for a result, then closes. Pay at
 * self checkout opens WoWPayAtSelfCheckoutActivity with the cart quantity and shop-session flag
 * from the launching intent, and this screen stays open. Back does nothing, so the user has to
 * pick one of the two.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentErrorHandlingPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentErrorHandlingPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.views.PaymentErrorHandlingView;

public class WoWPaymentErrorHandlingActivity extends AppCompatActivity implements PaymentErrorHandlingView {

    @BindView(R.id.button_retry)
    Button mRetryButton;
    @BindView(R.id.button_pay_at_checkout)
    Button mPayAtSelfCheckoutButton;

    private PaymentErrorHandlingPresenter mPresenter;
    private boolean isWoWShopActivity;
    private int cartQuantity = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wow_payment_error_handling);

        ButterKnife.bind(this);

        setUpPresenter();

        // These values are read before the listeners are wired, so goToPayAtCheckOutPage always
        // sees the values from the intent.
        if (getIntent() != null){
            isWoWShopActivity = getIntent().getBooleanExtra("IsWoWShopActivity", false);
            cartQuantity = getIntent().getIntExtra("cartQuantity",0);
        }



        setUpActionable();
    }

    private void setUpActionable() {

        mRetryButton.setOnClickListener(view -> {
            if (mPresenter != null){
                mPresenter.onRetry();
            }
        });


        mPayAtSelfCheckoutButton.setOnClickListener(view -> {
            if (mPresenter != null){
                mPresenter.onSelfCheckout();
            }
        });
    }

    void setUpPresenter(){

        mPresenter = new PaymentErrorHandlingPresenterImpl();
        mPresenter.setView(this);
    }

    /**
     * RESULT_OK is the value WoWPaymentCardSummaryActivity checks under RETRY_REQUEST before it
     * reloads.
     */
    @Override
    public void doRetry() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void goToPayAtCheckOutPage() {
        Intent intent = new Intent(this, WoWPayAtSelfCheckoutActivity.class);
        intent.putExtra("IsWoWShopActivity", this.isWoWShopActivity);
        intent.putExtra("cartQuantity",this.cartQuantity);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        //Intentionally go back button disabled.
    }
}
