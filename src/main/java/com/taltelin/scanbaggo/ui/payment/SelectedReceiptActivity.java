/*
 * Shows the paid receipt: the done button just finishes the screen, while back navigation opens
 * ReceiptHistoryActivity through backIntent.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;

public class SelectedReceiptActivity extends SBGPaymentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_paid_receipt);
		// Binding must come after setContentView so that the done button exists when ButterKnife
		// looks it up.
		ButterKnife.bind(this);

		backIntent = new Intent(this, ReceiptHistoryActivity.class);
	}

	@OnClick(R.id.button_paid_receipt_done)
	public void next(View view) {
		finish();
	}
}
