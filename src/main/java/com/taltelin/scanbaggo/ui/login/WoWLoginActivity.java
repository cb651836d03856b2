/*
 * Drives the sign-in screen: it forwards typed credentials to a LoginPresenter, or obtains an
 * OAuth token from an SSO account that an installed banner app holds in the Android
 * AccountManager. Control passes back and forth with the presenter. onResume asks the presenter to
 * resume, and the presenter calls back lookForSSOFeature. That method either fetches a token at
 * once or launches the banner app, and activity results route back through the presenter to
 * processAuthorizationResponse. Token requests block on AccountManager futures, so they run on one
 * background executor and hand results to the UI thread. The flags isFirst and
 * isPermissionRequested decide what onResume does after returning from those launched screens.
 */
package com.taltelin.scanbaggo.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ActivityContentResizer;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.sso.SSOBannerItem;
import com.taltelin.scanbaggo.sso.SSOHelper;
import com.taltelin.scanbaggo.ui.WowActivity;
import com.taltelin.scanbaggo.ui.login.presenters.LoginPresenter;
import com.taltelin.scanbaggo.ui.login.presenters.LoginPresenterImpl;
import com.taltelin.scanbaggo.ui.login.views.LoginView;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WoWLoginActivity extends WowActivity implements LoginView {

    private static final String TAG = "SBG:" + WoWLoginActivity.class.getSimpleName();

    @BindView(R.id.tbxLoginUsername)
    protected EditText tbxUsername;

    @BindView(R.id.tbxLoginPassword)
    protected EditText tbxPassword;

    @BindView(R.id.login_footer)
    View mFooterView;

    /**
     * Single worker thread created in the constructor, so token requests run one after another;
     * AccountManagerFuture.getResult blocks and must not be called on the main thread.
     */
    private Executor mSSOExecutor;
    private SSOBannerItem banner;
    /**
     * Set once the resume-time check has run, or before leaving for the banner app or a consent
     * screen, so later resumes do not start the SSO lookup again.
     */
    private boolean isFirst;
    /**
     * Set when the authenticator returned a consent intent; the next onResume then retries the
     * token request through the presenter.
     */
    private boolean isPermissionRequested;

    /**
     * First account of the SSO type, filled in by checkIfBannerAccountIsPresent; the getAuthToken
     * calls read it, so that check must run before them.
     */
    Account account;

    private AccountManager mAccountManager;


    public WoWLoginActivity(){
        mSSOExecutor = Executors.newSingleThreadExecutor();
    }

    private static WoWLoginActivity instance;
    private LoginPresenter presenter;
    private int sso_try_count;


    public static WoWLoginActivity getInstance() {
        return instance;
    }

    public static void setInstance(WoWLoginActivity instance) {
        WoWLoginActivity.instance = instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wow_login_layout);
        setInstance(this);
        // Binding must follow setContentView so the bound views exist; setupPresenter comes after
        // it because the presenter's onViewCreated calls back into this activity.
        ButterKnife.bind(this);
        setupPresenter();
        Fabric.with(this, new Crashlytics());
        mAccountManager=AccountManager.get(this);
    }

    /**
     * Opens the banner app through a view intent built from the banner's protocol, with request
     * code 0, so its return reaches presenter.onGetAuthorize in onActivityResult; if starting it
     * throws, nothing further happens.
     */
    private void initialAuthentication(){
        try{
            Intent intent= new Intent(Intent.ACTION_VIEW, SSOHelper.getBannerIntentUri(banner.getProtocol()));
            startActivityForResult(intent,0);
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume-time check runs at most once per activity and only while the application
        // reports a logged-in state; otherwise, after a consent screen launched by
        // processAuthorizationResponse, the token request is retried.
        if (!isFirst && ScanBagGoApplication.getApplication().isLoggedIn()) {
            isFirst = true;
            presenter.onViewResumed();
        } else if (isPermissionRequested) {
            presenter.onGetAccountAccessPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    public void signinTapped(View view) {
        if (presenter != null) {
            presenter.onLogin(tbxUsername.getText().toString().trim(), tbxPassword.getText().toString().trim());
        }
    }

    /**
     * Releasing Enter counts as a sign-in tap and consumes the event; other keys, or Enter before
     * a presenter exists, get the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (presenter != null) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                presenter.onLogin(tbxUsername.getText().toString().trim(), tbxPassword.getText().toString().trim());
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Password reset and account creation open the same banner chooser and differ only in the
     * IsPasswordReset extra.
     */
    public void forgotPasswordTapped(View view) {
        Intent selectBannerIntent = new Intent(this, BannerSelectionActivity.class);
        selectBannerIntent.putExtra("IsPasswordReset",true);
        startActivity(selectBannerIntent);
    }

    public void createAccountTapped(View view) {
        Intent selectBannerIntent = new Intent(this, BannerSelectionActivity.class);
        selectBannerIntent.putExtra("IsPasswordReset",false);
        startActivity(selectBannerIntent);
    }

    @Override
    protected void setupPresenter() {
        // The null check keeps an existing presenter, so the view is not attached to a second one.
        if (presenter == null) {
            presenter = new LoginPresenterImpl(ScanBagGoApplication.getApplication());
            presenter.setView(this);
            presenter.onViewCreated();
        }
    }

    @Override
    public void maskUsernameAndPassword() {
        // Placeholder hints shown while a token-based profile lookup runs;
        // shwoUsernameAndPasswordHints restores the prompts.
        tbxPassword.setHint("************");
        tbxUsername.setHint("************");
    }

    @Override
    public void shwoUsernameAndPasswordHints() {
        tbxUsername.setHint("Enter Email");
        tbxPassword.setHint("Enter Password");
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void setNewToDivisionText(String state) {

    }

    @Override
    public void showAccountLockedDialog(String message) {
        showError(message, getString(R.string.alert_title));
    }

    /**
     * finish keeps Back from returning to login, and the fade replaces the default transition for
     * this switch.
     */
    private void goToChooseShoppingTypeActivity() {
        Intent orderPreferenceIntent = new Intent(this, LocationCheckActivity.class);
        startActivity(orderPreferenceIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // region UI Dialog methods

    @Override
    public void showLoginError() {
        showError("Unable to authenticate", "Error");
    }

    @Override
    public void showLoginProgressDialog() {
        showProgressDialog("Authenticating");
    }

    @Override
    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    @Override
    public void showRetrievingUserProfileDialog() {
        showProgressDialog("Retrieving user profile");
    }

    @Override
    public void showRetrieveProfileError() {
        showError("Unable to retrieve user profile", "Error");
    }

    // endregion

    @Override
    protected void updateConnectivityStatus(boolean isConnected) {

    }

    @Override
    public void showNoConnectivityError() {
        showError(getString(R.string.network_issue_message), "Error");
    }

    @Override
    public void showChooseShoppingType() {
        goToChooseShoppingTypeActivity();
    }

    @Override
    public void setUpSoftKeyBoardListener() {
        ActivityContentResizer.INSTANCE.listen(this);
    }

    @Override
    public void lookForSSOFeature() {
        // There are three outcomes. If an SSO account exists and the user was already asked, the
        // token is fetched directly. If asking is still due, the banner app is asked to
        // authenticate under request code 1, or, with no banner app, the presenter tries any
        // stored token. In any other case nothing happens.
        if (checkIfBannerAccountIsPresent() && !ScanBagGoApplication.getApplication().shouldAskSSO()) {
            processAuthorizationResponse();
        } else {
            if (ScanBagGoApplication.getApplication().shouldAskSSO()) {
                banner = SSOHelper.getInstalledBannerApp(getApplicationContext());
                if (banner != null) {
                    Intent loginIntent = new Intent(SSOHelper.getSsoBannerAuthenticationIntent(banner.getPackageName()));
                    // Restricting the intent to the banner's package keeps the action from
                    // resolving to another app.
                    loginIntent.setPackage(banner.getPackageName());
                    startActivityForResult(loginIntent, 1);
                } else {
                    presenter.onAuthTokenRetrieved();
                }
            }
        }

    }

    /**
     * SSO is offered only when the banner app reported an authenticated user; the dialog ignores
     * outside taps and Back, so one of the two buttons always decides.
     */
    private void showSSOAvailability(boolean isUserAuthenticated) {
        if (isUserAuthenticated) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Login")
                    .setMessage(getString(R.string.sso_login_message, banner.getBannerName()))
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                        if (checkIfBannerAccountIsPresent()) {
                            processAuthorizationResponse();
                        } else {
                            // Marks the resume check as done before leaving for the banner app, so
                            // returning does not rerun lookForSSOFeature; the outcome arrives
                            // through request code 0.
                            isFirst = true;
                            initialAuthentication();
                        }
                        // Both buttons clear the ask flag, so later calls to lookForSSOFeature
                        // take the direct path or do nothing.
                        ScanBagGoApplication.getApplication().shouldAskSSO(false);
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                        ScanBagGoApplication.getApplication().shouldAskSSO(false);
                        dialogInterface.dismiss();
                    })
                    .create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.show();
        }

    }

    @Override
    public void processAuthorizationResponse() {
        final ScanBagGoApplication application = ScanBagGoApplication.getApplication();

        // The 500 ms delay is posted on a Handler for the calling thread's looper; the blocking
        // token request then moves to the executor.
        new Handler().postDelayed(() ->
                mSSOExecutor.execute(() -> {
                    if (checkIfBannerAccountIsPresent()) {
                        // Invalidating the stored token first makes getAuthToken return a fresh
                        // token instead of the cached one.
                        mAccountManager.invalidateAuthToken("com.taltelin.auth.sso", application.retrieveToken());
                        // With notifyAuthFailure false, an authenticator that needs user consent
                        // returns an intent in the bundle instead of posting a notification.
                        AccountManagerFuture<Bundle> accFut = mAccountManager.getAuthToken(account, "OAuth_Access_Token_Only", null, false, null, null);
                        try {
                            Bundle bundle = accFut.getResult();
                            if (bundle != null) {
                                if (bundle.containsKey(AccountManager.KEY_INTENT)) {
                                    // Both flags are set before the consent screen opens, so the
                                    // next onResume skips the first branch and calls
                                    // onGetAccountAccessPermission.
                                    isPermissionRequested = true;
                                    isFirst = true;
                                    Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                                    startActivity(intent);
                                } else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                                    application.storeToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                                    // The presenter updates dialogs and views, so its callback
                                    // goes back to the UI thread.
                                    runOnUiThread(()-> presenter.onAuthTokenRetrieved());
                                }
                            }
                        } catch (AuthenticatorException | IOException | OperationCanceledException ignored) {

                        }
                    }
                }), 500);
    }

    /**
     * Retry after the consent screen. It sends the same request as processAuthorizationResponse
     * without the delay, and acts only on a returned token, never on another intent.
     */
    @Override
    public void getAuthTokenAndProcessLogin() {
        final ScanBagGoApplication application = ScanBagGoApplication.getApplication();

        mSSOExecutor.execute(() ->
        {
            if (checkIfBannerAccountIsPresent()) {
                mAccountManager.invalidateAuthToken("com.taltelin.auth.sso", application.retrieveToken());
                AccountManagerFuture<Bundle> accFut = mAccountManager.getAuthToken(account, "OAuth_Access_Token_Only", null, false, null, null);
                try {
                    Bundle bundle = accFut.getResult();
                    if (bundle != null && bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                        application.storeToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        runOnUiThread(()->{presenter.onAuthTokenRetrieved();});
                    }
                } catch (AuthenticatorException | OperationCanceledException | IOException | androidx.core.os.OperationCanceledException ignored){

                }
            }
        });
    }

    /**
     * Reports whether any SSO account exists and, as a side effect, stores the first one in
     * account for the token calls.
     */
    private boolean checkIfBannerAccountIsPresent() {
        Account[] accounts = mAccountManager.getAccountsByType("com.taltelin.auth.sso");
        if (accounts.length > 0) {
            account= accounts[0];
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 0 comes from initialAuthentication and leads back to
        // processAuthorizationResponse through the presenter. Request 1 comes from
        // lookForSSOFeature, and the SSO prompt appears only for an OK result that carries data.
        switch (requestCode) {
            case 0:
                presenter.onGetAuthorize();
                break;
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isUserAuthenticated = data.getBooleanExtra("EXTRA_IS_USER_AUTHENTICATED", false);
                    showSSOAvailability(isUserAuthenticated);
                }
                break;
            default:
                break;
        }
    }
}
