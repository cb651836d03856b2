/*
 * Signs the shopper in for payment and then sends them on to choose a card. onCreate reads the
 * cart quantity and shopping-session flag from the intent, builds the presenter with the
 * application, and gives it a secure preference store from which it can fill in a saved username.
 * The login button and the Enter key both send the trimmed username and password to
 * presenter.onLogin. The presenter answers through the PaymentLoginView methods, and on success
 * the activity hands back the checkbox and username so the presenter can decide whether to keep
 * the name. Both intent extras are carried forward to the card screen or back to validation.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;
import com.taltelin.scanbaggo.repositories.SecureUserPreferenceRepository;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.payment.PaymentValidationActivity;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentLoginPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.PaymentLoginPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.SBGPaymentActivity;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;

public class PaymentLoginActivity extends SBGPaymentActivity implements PaymentLoginView {

    @BindView(R.id.tbxUsername)
    EditText tbxUsername;
    @BindView(R.id.tbxPassword)
    EditText tbxPassword;
    @BindView(R.id.new_to_division)
    TextView newToDivisionText;
    @BindView(R.id.checkbox_save_username)
    CheckBox saveUsernameCheckBx;

    private PaymentLoginPresenter presenter;
    private SecureUserPreferenceRepository secureUserRepo;
    /**
     * When the extras are absent these default to 0 and false, and those defaults are forwarded
     * unchanged.
     */
    private int cartQuantity;
    private boolean isWoWShopSession;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_login);

        ButterKnife.bind(this);
        if (getIntent() != null) {
            cartQuantity = getIntent().getIntExtra("cartQuantity", 0);
            isWoWShopSession = getIntent().getBooleanExtra("IsWoWShopActivity", false);
        }
        presenter = new PaymentLoginPresenterImpl(getScanBagGoApplication());
        presenter.setView(this);

        // The store is created before onViewCreated because the presenter receives it there. The
        // checkbox listener and onLoginSuccess reuse this same instance.
        secureUserRepo = new SecureUserPreferenceRepository(getApplicationContext());
        presenter.onViewCreated(secureUserRepo);
    }

    @OnClick(R.id.forgot_password_button)
    public void forgotPasswordClicked() {
        presenter.onForgotPassword();
    }

    @OnClick(R.id.create_account_button)
    public void createAccountClicked() {
        presenter.onCreateAccount();
    }

    @OnClick(R.id.button_login)
    public void loginClicked() {
        // Trimming means stray leading or trailing spaces in either box are not sent.
        String username = tbxUsername.getText().toString().trim();
        String password = tbxPassword.getText().toString().trim();
        presenter.onLogin(username, password);
    }

    @Override public void setupCheckBox() {
        // The listener passes the button itself, not isChecked, so the presenter reads the state
        // from the view.
        saveUsernameCheckBx.setOnCheckedChangeListener(
                (buttonView, isChecked) -> presenter.stopPersistingUsername(buttonView, secureUserRepo));
    }

    @Override public void setUsernameText(String username) {
        tbxUsername.setText(username);
        // If setupCheckBox has already run and the box was unchecked, setChecked(true) fires that
        // listener. The order of these two calls therefore decides whether stopPersistingUsername
        // runs here.
        saveUsernameCheckBx.setChecked(true);
    }

    @Override public void showForgotPasswordPage(String forgotPasswordURL) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordURL));
        startActivity(i);
    }

    @Override public void showCreateAccountPage(String createAccountURL) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(createAccountURL));
        startActivity(i);
    }

    @Override public void showChoosePayment() {
        // Callers without the cart extras (the shop's bag and eligibility flows, ChoosePaymentActivity's
        // back) get the older card screen, which needs none.
        Intent intent = new Intent(PaymentLoginActivity.this, getIntent().hasExtra("cartQuantity")
                ? WoWPaymentCardSummaryActivity.class : ChoosePaymentActivity.class);
        // If the caller gave no cartQuantity, the field holds 0 and that 0 is what is forwarded.
        intent.putExtra("cartQuantity", cartQuantity);
        intent.putExtra("IsWoWShopActivity", isWoWShopSession);
        startActivity(intent);
        // finish keeps the login screen off the back stack, so going back from the card screen
        // skips it.
        finish();
    }

    @Override public void showLoginError() {
        Utils.displayMessageShortDuration(PaymentLoginActivity.this, "Unable to Authenticate");
    }

    @Override public void showLoginProgressDialog() {
        showProgressDialog("Authenticating");
    }

    @Override public void showAccountLockedDialog(String message) {
        FragmentManager fm = getSupportFragmentManager();
        PayDialogFragment dialogFragment = PayDialogFragment.newInstance(false);
        dialogFragment.setTitle(getResources().getString(R.string.alert_title));
        dialogFragment.setMessage(message);
        // The tag lets the fragment manager find this dialog again later.
        dialogFragment.show(fm, "PAY_DIALOG_FRAGMENT");
    }

    @Override public void dismissLoginProgressDialog() {
        dismissProgressDialog();
    }

    @Override public void onLoginSuccess() {
        // The username is read from the field at success time, not as it was when login was
        // submitted.
        String username = tbxUsername.getText().toString();
        presenter.persistUsername(saveUsernameCheckBx, username, secureUserRepo, getApplicationContext());
    }

    @Override public void setNewToDivisionText(String newToDivisionString) {
        newToDivisionText.setText(newToDivisionString);
    }

    @Override public String getNewToDivisionText() {
        return newToDivisionText.getText().toString();
    }

    @Override public void close() {
        finish();
    }

    /**
     * Replaces the default back with a return to PaymentValidationActivity that carries both
     * extras, then closes this screen.
     */
    @Override public void onBackPressed() {
        Intent intent = new Intent(PaymentLoginActivity.this, PaymentValidationActivity.class);
        intent.putExtra("IsWoWShopActivity", isWoWShopSession);
        intent.putExtra("cartQuantity", cartQuantity);
        startActivity(intent);
        finish();
    }


    /**
     * Enter submits exactly as the login button does and consumes the key. Any other key, or any
     * key before the presenter exists, goes to super.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (presenter != null) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    String username = tbxUsername.getText().toString().trim();
                    String password = tbxPassword.getText().toString().trim();
                    presenter.onLogin(username, password);
                    return true;
            }

        }

        return super.onKeyUp(keyCode, event);
    }
}
