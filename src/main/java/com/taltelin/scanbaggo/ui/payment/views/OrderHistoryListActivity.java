/*
 * Only sets the order-history container layout as its content; it has no other logic.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltelin.scanbaggo.R;

public class OrderHistoryListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_history_container);
    }
}
