/*
 * Screen for paying at a self-checkout. It shows the cart quantity passed in the launching intent
 * and lets the user go back to the cart or scan another barcode. onCreate builds a
 * PayAtSelfCheckoutPresenterImpl, hands it this view and calls onViewCreated. Clicks are forwarded
 * to the presenter, and the overridden PayAtSelfCheckoutView methods carry out navigation,
 * scanning and the quantity display. The isWoWShopActivity flag is read from the intent only in
 * updateCartQuantity, and it decides whether WoWShopActivity or ShopActivity receives both the
 * navigation and the scan results.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.ui.payment.Presenters.PayAtSelfCheckoutPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.PayAtSelfCheckoutPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.views.PayAtSelfCheckoutView;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

public class WoWPayAtSelfCheckoutActivity extends AppCompatActivity implements PayAtSelfCheckoutView {

    /**
     * Request code for the scanner activity; onActivityResult acts only on results that carry it.
     */
    public static final int SCANNED_BARCODE_ZXING = 994;
    @BindView(R.id.pay_cart_container)
    FrameLayout mCartLayout;
    @BindView(R.id.pay_cart_quantity)
    TextView mCartQuantity;
    @BindView(R.id.button_scan)
    Button mScanButton;

    private PayAtSelfCheckoutPresenter mPresenter;

    /**
     * Stays false until updateCartQuantity reads the extra, and false selects ShopActivity.
     */
    private boolean isWoWShopActivity;
    private int cartQuantity = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wow_pay_at_self_checkout_activiry);
        ButterKnife.bind(this);

        setUpPresenter();
        setUpClickActions();
    }

    private void setUpClickActions() {
        mCartLayout.setOnClickListener(view -> {
            // The null check keeps a click from failing if it arrives before the presenter exists.
            if (mPresenter != null)
                mPresenter.onCartSelected();
        });

        mScanButton.setOnClickListener(view -> {
            if (mPresenter != null)
                mPresenter.onScanSelected();
        });
    }

    private void setUpPresenter() {
        mPresenter = new PayAtSelfCheckoutPresenterImpl();
        mPresenter.setView(this);
        // setView must come before onViewCreated, so the presenter already has this view when it
        // starts.
        mPresenter.onViewCreated();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    public void goToRespectiveShoppingCart() {
        Intent shopIntent;
        if (isWoWShopActivity) {
            shopIntent = new Intent(this, WoWShopActivity.class);
        } else {
            shopIntent = new Intent(this, ShopActivity.class);
            // These flags bring an existing ShopActivity to the front and reuse it, clearing any
            // activities above it.
            shopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(shopIntent);
        // Finishing removes this screen, so it is not left in the back stack behind the cart.
        finish();
    }

    @Override
    public void startScanning() {
        // From Android M on, permissions are checked at runtime, and the scan starts only when
        // checkForPermissions returns true. Older versions grant them at install, so the scan
        // starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.checkForPermissions(this)) {
                doScan();
            }
        } else {
            doScan();
        }
    }

    private void doScan() {
        Intent launchScannerIntent = new Intent(this, SbgScannerActivity.class);
        launchScannerIntent.putExtra("fromPaymentValidation", true);
        startActivityForResult(launchScannerIntent, SCANNED_BARCODE_ZXING);		// Gets results in onActivityResult()
    }

    @Override
    public void updateCartQuantity() {
        // For example, extras cartQuantity=3 and IsWoWShopActivity=true show "3" and send later
        // navigation to WoWShopActivity. With no extras, the screen shows 0 and ShopActivity is
        // used.
        if (getIntent() != null) {
            isWoWShopActivity = getIntent().getBooleanExtra("IsWoWShopActivity", false);
            cartQuantity = getIntent().getIntExtra("cartQuantity", 0);
        }

        mCartQuantity.setText(String.valueOf(cartQuantity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored, and this screen stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == SCANNED_BARCODE_ZXING) {
            if (data != null) {
                String scanData = data.getStringExtra("SCAN_RESULT");
                String scanFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                // Both the code and its format are required; if either is missing, no item is
                // added and the screen stays open.
                if (scanData != null && scanFormat != null) {
                    Scan scan = new Scan(scanData, scanFormat, AddItemSource.SCANNED_ITEM);

                    // The scan goes to the shop activity's static instance rather than back
                    // through an activity result.
                    if (isWoWShopActivity)
                        WoWShopActivity.getInstance().continueScanning(scan);
                    else
                        ShopActivity.getInstance().continueScanning(scan);

                    finish();
                }
            }
        }
    }

}
