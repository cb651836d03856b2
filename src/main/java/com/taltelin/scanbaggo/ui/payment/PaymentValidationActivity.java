package com.taltelin.scanbaggo.ui.payment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentValidationPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentValidationPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentValidationView;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

/**
 * Before payment, the user marks paper coupons and required bags, and the presenter reports
 * exception items. Payment is offered only when none of the three applies; otherwise the screen
 * steers the user to self checkout.
 */
public class PaymentValidationActivity extends ScanBagGoActivity
        implements PaymentValidationView {

    //region Constants

    public static final int SCANNED_BARCODE_ZXING = 994;

    //endregion

    //region Initialization

    /**
     * Tool bar at the top of the screen
     */
    @BindView(R.id.store_toolbar)
    Toolbar mToolbar;

    /**
     * Back to cart arrow button
     */
    @BindView(R.id.back_to_cart)
    ImageView mBackToCart;

    /**
     * Cardview that holds the bag ban information
     */
    @BindView(R.id.bag_ban_cv)
    CardView mBagBanCv;

    /**
     * Cardview that holds the coupons information
     */
    @BindView(R.id.coupons_cv)
    CardView mCouponsCv;

    /**
     * Cardview that holds the exception item information
     */
    @BindView(R.id.exception_cv)
    CardView mExceptionCv;

    /**
     * Layout that makes up the exception item view
     */
    @BindView(R.id.exception_item_layout)
    RelativeLayout mExceptionLayout;

    /**
     * Layout that makes up the coupons view
     */
    @BindView(R.id.coupons_layout)
    RelativeLayout mCouponsLayout;

    /**
     * Layout that makes up the bag ban view
     */
    @BindView(R.id.bag_ban_layout)
    RelativeLayout mBagBanLayout;

    /**
     * Coupon check box
     */
    @BindView(R.id.coupon_ch)
    ImageView mCouponChBox;

    /**
     * Bag ban check box
     */
    @BindView(R.id.bag_ban_ch)
    ImageView mBagBanChBox;

    /**
     * Coupon description
     */
    @BindView(R.id.coupons_warning_description)
    TextView mCouponDsc;

    /**
     * Bag ban description
     */
    @BindView(R.id.bag_ban_warning_description)
    TextView mBagBanDsc;

    /**
     * Intro text
     */
    @BindView(R.id.intro_text)
    TextView mIntroText;

    /**
     * Text view that points to the cart quantity
     */
    @BindView(R.id.cart_quantity)
    TextView mCartQuantityTv;

    /**
     * Text that shows a hint for the user to self checkout if they have
     * coupons, bags required or exception items
     */
    @BindView(R.id.self_check_out_suggestion)
    TextView mSelfCheckHint;

    /**
     * Button to continue to payment
     */
    @BindView(R.id.continue_btn)
    Button mContinueToPayBtn;

    /**
     * Button to self checkout
     */
    @BindView(R.id.self_btn)
    Button mSelfCheckoutBtn;

    /**
     * Progress bar layout
     */
    @BindView(R.id.validation_pb_lyt)
    FrameLayout mPbLyt;

    /**
     * Cart container
     */
    @BindView(R.id.cart_container)
    FrameLayout mCartLayout;


    /**
     * Payment Validation Presenter variable to implement interface methods
     */
    PaymentValidationPresenter mPresenter;

    //endregion

    //region Variables

    /**
     * Wether or not the coupon check box is checked
     */
    Boolean mCouponChecked = false;

    /**
     * Wether or not the bag ban check box is checked
     */
    Boolean mBagsRequired = false;

    /**
     * Checks to see if the cart has exception items
     */
    Boolean mExceptionItems = false;

    /**
     * What shop cart to return to
     */
    Boolean isWoWShopActivity = false;

    /**
     * The current number of items in the cart
     */
    int cartQuantity = 0;

    //endregion

    //region Override methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind, because bind looks up the views in it.
        // Bind must run before setupUserActions, which uses the bound fields.
        setContentView(R.layout.activity_payment_validation);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        setupUserActions();
        // The presenter has to exist before setView and onViewCreated are called on it.
        setupPresenter();

        mPresenter.setView(this);
        mPresenter.onViewCreated(ScanBagGoApplication.getApplication().getSBGSvcEngine());

        if (getIntent() != null) {
            // A missing extra falls back to the shop cart and a count of 0, and those values are
            // then carried forward to whichever screen comes next.
            isWoWShopActivity = getIntent().getBooleanExtra("IsWoWShopActivity", false);
            cartQuantity = getIntent().getIntExtra("cartQuantity", 0);
        }
        updateCartQuantity();
    }

    /**
     * Creates the presenter if needed
     */
    private void setupPresenter() {
        // Keeps an existing presenter, so calling this twice never replaces it.
        if (mPresenter == null) {
            mPresenter = new PaymentValidationPresenterImpl();
        }
    }

    /**
     * Handles the user clicking one of the buttons on the screen
     */
    private void setupUserActions() {
        mBagBanCv.setOnClickListener(v -> onBagsRequired());
        mCouponsCv.setOnClickListener(v -> onPaperCouponsPresent());

        mContinueToPayBtn.setOnClickListener(v -> continueToPayment());
        // The back arrow and the cart container both return to the cart; so does the back key in
        // onBackPressed.
        mBackToCart.setOnClickListener(v -> goToRespectiveShoppingCart());
        mSelfCheckoutBtn.setOnClickListener(v -> startScan());
        mCartLayout.setOnClickListener(v -> goToRespectiveShoppingCart());
    }

    //endregion

    //region Scanning

    /**
     * Tries to perform a scan
     */
    private void startScan() {
        // From API 23, the scan starts only if checkForPermissions returns true; otherwise nothing
        // starts here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.checkForPermissions(this)) {
                doScan();
            }
        } else {
            doScan();
        }
    }

    /**
     * This method is for both devices given permission in settings or no permissions required.
     */
    private void doScan() {
        ScanBagGoApplication sbgApplication = getScanBagGoApplication();
        if (sbgApplication != null) {
            // Price checking is turned off before the scanner opens. If there is no application
            // object this step is skipped, but the scanner still opens.
            sbgApplication.setPriceChecker(false);
        }

        Intent launchIntent = new Intent(this, SbgScannerActivity.class);
        launchIntent.putExtra("fromPaymentValidation", true);
        // onActivityResult only handles results that carry this same request code.
        startActivityForResult(launchIntent, SCANNED_BARCODE_ZXING);
    }

    //endregion

    //region Addition of bags

    /**
     * Toggles the bags required option and its display
     */
    private void onBagsRequired() {
        // Each tap flips the flag. Both branches refresh the checkout suggestion, and the
        // elevation is 20 when checked and 0 when not.
        if (!mBagsRequired) {
            mBagsRequired = true;
            mBagBanLayout.setBackground(getDrawable(R.drawable.primary_color_border));
            mBagBanChBox.setImageResource(R.drawable.checked);
            mBagBanDsc.setVisibility(View.VISIBLE);
            updateSelfCheckoutSuggestion();
            mBagBanCv.setCardElevation(20);
        } else {
            mBagsRequired = false;
            mBagBanLayout.setBackground(getDrawable(R.drawable.border));
            mBagBanChBox.setImageResource(R.drawable.uncheck);
            mBagBanDsc.setVisibility(View.GONE);
            updateSelfCheckoutSuggestion();
            mBagBanCv.setCardElevation(0);
        }
    }

    //endregion

    //region Paper coupons

    /**
     * Handles the display and modifications of the coupon box
     */
    private void onPaperCouponsPresent() {
        // Same toggle as onBagsRequired, applied to the coupon card.
        if (!mCouponChecked) {
            mCouponChecked = true;
            mCouponsLayout.setBackground(getDrawable(R.drawable.primary_color_border));
            mCouponChBox.setImageResource(R.drawable.checked);
            mCouponDsc.setVisibility(View.VISIBLE);
            updateSelfCheckoutSuggestion();
            mCouponsCv.setCardElevation(20);
        } else {
            mCouponChecked = false;
            mCouponsLayout.setBackground(getDrawable(R.drawable.border));
            mCouponChBox.setImageResource(R.drawable.uncheck);
            mCouponDsc.setVisibility(View.GONE);
            updateSelfCheckoutSuggestion();
            mCouponsCv.setCardElevation(0);
        }
    }

    //endregion

    //region Suggestion

    /**
     * Updates whether or not the user should self checkout their order or
     * continue to payment
     */
    private void updateSelfCheckoutSuggestion() {
        // The first and last branches show the same state, so Continue appears only when coupons,
        // bags and exception items are all false. For example, coupons alone, or exception items
        // alone, lead to self checkout.
        if (mCouponChecked && mBagsRequired) {
            mSelfCheckHint.setVisibility(View.VISIBLE);
            mContinueToPayBtn.setVisibility(View.GONE);
            mSelfCheckoutBtn.setVisibility(View.VISIBLE);
        } else if (!mCouponChecked && !mBagsRequired && !mExceptionItems) {
            mSelfCheckHint.setVisibility(View.GONE);
            mContinueToPayBtn.setVisibility(View.VISIBLE);
            mSelfCheckoutBtn.setVisibility(View.GONE);
        } else {
            mSelfCheckHint.setVisibility(View.VISIBLE);
            mContinueToPayBtn.setVisibility(View.GONE);
            mSelfCheckoutBtn.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    //region Navigation

    /**
     * Navigates to the payment login screen
     */
    private void continueToPayment() {
        // The cart type and quantity are passed on so the next screen can return to the right
        // cart. finish removes this screen from the back stack.
        Intent intent = new Intent(this, PaymentLoginActivity.class);
        intent.putExtra("IsWoWShopActivity", isWoWShopActivity);
        intent.putExtra("cartQuantity", cartQuantity);
        startActivity(intent);
        finish();
    }

    /**
     * Returns to currently active shopping cart
     */
    private void goToRespectiveShoppingCart() {
        Intent intent;
        // The WoW cart is started without flags. For ShopActivity, SINGLE_TOP with CLEAR_TOP
        // reuses an existing instance and closes the activities above it.
        if (isWoWShopActivity) {
            intent = new Intent(this, WoWShopActivity.class);
        } else {
            intent = new Intent(this, ShopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }

    //endregion

    //region Interface Methods

    // Used to show the progress bar.
    @Override
    public void showProgressBar() {
        mPbLyt.setVisibility(View.VISIBLE);
    }

    // Used to dismiss the progress bar.
    @Override
    public void dismissProgressBar() {
        mPbLyt.setVisibility(View.GONE);
    }

    @Override
    public void showExceptionInCartItems(Boolean exception){
        // Records the flag before updateSelfCheckoutSuggestion reads it. exception must not be
        // null, because unboxing a null Boolean throws.
        if(exception){
            mExceptionCv.setVisibility(View.VISIBLE);
            mExceptionItems = true;
            updateSelfCheckoutSuggestion();
        } else {
            mExceptionCv.setVisibility(View.GONE);
            mExceptionItems = false;
            updateSelfCheckoutSuggestion();
        }
    }

    /**
     * Updates the bag ban options based on the selected banner store
     */
    @Override
    public void updateBagBanOption() {
        ScanBagGoApplication sbgApplication = getScanBagGoApplication();
        // If there is no application object or no current store, the bag card and intro text stay
        // as they were.
        if (sbgApplication != null) {
            BannerStore store = sbgApplication.getCurrentBannerStore();
            if (store != null) {
                // Only the string "true" (in any case) shows the bag option. Hiding the card does
                // not clear mBagsRequired.
                if (store.getIsBagChargeEnabled().equalsIgnoreCase("true")) {
                    mBagBanCv.setVisibility(View.VISIBLE);
                    mIntroText.setText(R.string.check_all_that_apply);
                } else {
                    mBagBanCv.setVisibility(View.GONE);
                    mIntroText.setText(R.string.check_if_applicable);
                }
            }
        }
    }

    /**
     * Updates the cart quantity from local variable
     */
    @Override
    public void updateCartQuantity(){
        // Shows cartQuantity as it is: 0 when the intent carried no count.
        mCartQuantityTv.setText(String.valueOf(cartQuantity));
    }


    /**
     * Used to show an error message.
     *
     * @param error A throwable object that is expected to be a ServiceException
     */
    @Override
    public void showError(Throwable error) {
        // error must be a ServiceException, since the cast throws on any other type. Pressing OK
        // sends the user to WoW login and closes this screen.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Creating and Building the Dialog
        ServiceException exception = (ServiceException) error;
        dialogBuilder.setTitle("Scan Bag Go")
                .setMessage(exception.getError().getDescription())
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    Intent intent = new Intent(this, WoWLoginActivity.class);
                    startActivity(intent);
                    finish();
                    dialog1.dismiss();
                });

        final AlertDialog dialog = dialogBuilder.create();
        // The dialog can't be dismissed by touch or back, so OK is the only way out, and OK always
        // navigates to login.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Showing a dialog on a destroyed activity fails, so in that case the dialog is built but
        // not shown.
        if (!isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Shows a session lost error. In this case, we are logged out.
     *
     * @param error - the error message.
     */
    @Override
    public void showSessionLostError(Throwable error) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.error_session_lost)
                .setMessage(R.string.session_lost_text)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    // Navigates to the Wow Login Activity
                    Intent intent = new Intent(this, WoWLoginActivity.class);
                    startActivity(intent);
                    finish();
                    dialog1.dismiss();
                });

        final AlertDialog dialog = dialogBuilder.create();
        // As in showError, OK is the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (!isDestroyed()) {
            dialog.show();
        }
    }

    //endregion

    //region Abstract ScanBagGoActivity

    /**
     * Implemented to satisfy abstract ScanBagGoActivity
     *
     * @param isAStore is the item a store location?
     */
    @Override
    protected void locationIsNotAStore(boolean isAStore) {

    }

    /**
     * Implemented to satisfy abstract ScanBagGoActivity
     *
     * @param isConnected Is the device on Wi-Fi?
     */
    @Override
    protected void updateWifiStatus(boolean isConnected) {

    }

    //endregion

    //region Intent and Navigation due to Android

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result from the scanner launched in doScan is handled. Any other
        // result leaves this screen open.
        if ((resultCode == RESULT_OK) && (requestCode == SCANNED_BARCODE_ZXING)) {
            String decodedText = intent.getStringExtra("SCAN_RESULT");
            String barcodeFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

            // Both the text and the format must be present; otherwise the screen stays open and
            // nothing is added.
            if ((decodedText != null) && (barcodeFormat != null)) {
                Scan scan = new Scan(decodedText,
                        barcodeFormat,
                        AddItemSource.SCANNED_ITEM);

                // The scan goes to the cart instance chosen by the same flag as navigation, and
                // finish then returns the user to that cart.
                if(isWoWShopActivity){
                    WoWShopActivity.getInstance().continueScanning(scan);
                } else {
                    ShopActivity.getInstance().continueScanning(scan);
                }

                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to the cart through the same path as the back arrow, not through the default
        // back-stack behavior.
        goToRespectiveShoppingCart();
    }

    //endregion

}
