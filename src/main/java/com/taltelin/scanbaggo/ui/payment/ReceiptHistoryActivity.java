/*
 * Shows the receipt history screen and routes its clicks. Either receipt entry opens the
 * paid-receipt screen with finishOnBack set and closes this screen. The done button only closes
 * it. The handlers are attached by ReceiptHistoryActivity_ViewBinding when ButterKnife.bind runs
 * in onCreate.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;

public class ReceiptHistoryActivity extends SBGPaymentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        // Must follow setContentView, because the binding searches the window for the receipt and
        // done ids.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tbxReceipt1)
    public void showReceipt1(View v) {
        Intent intent;
        intent = new Intent(this, PaidReceiptActivity.class);
        intent.putExtra("finishOnBack", true);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tbxReceipt2)
    public void showReceipt2(View v) {
        Intent intent;
        intent = new Intent(this, PaidReceiptActivity.class);
        intent.putExtra("finishOnBack", true);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.button_done_receipt_history)
    public void next(View v) {
        finish();
    }
}
