package com.taltelin.scanbaggo.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;

/**
 * Shows one paid receipt, opened from ReceiptHistoryActivity. Done closes it.
 */
public class PaidReceiptActivity extends SBGPaymentActivity {

    /**
     * Intent extra: true when back should only close this screen. ReceiptHistoryActivity sends
     * true, because it finishes itself after opening this one.
     */
    private static final String FINISH_ON_BACK_EXTRA = "finishOnBack";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paid_receipt);
        ButterKnife.bind(this);

        // Without the extra, back opens receipt history through SBGPaymentActivity.onBackPressed,
        // as in SelectedReceiptActivity. With it, backIntent stays null and back just finishes.
        if (!getIntent().getBooleanExtra(FINISH_ON_BACK_EXTRA, false)) {
            backIntent = new Intent(this, ReceiptHistoryActivity.class);
        }
    }

    @OnClick(R.id.button_paid_receipt_done)
    public void next(View view) {
        finish();
    }
}
