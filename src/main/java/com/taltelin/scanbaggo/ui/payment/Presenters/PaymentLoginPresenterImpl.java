/*
 * Runs a payment sign-in screen. It fills in the view's banner text and any saved username, sends
 * the credentials to the inherited OAuth engine, and routes each outcome back to the view. The
 * inProgress flag is set by onLogin and cleared by each of the three outcome callbacks, so only
 * one login request runs at a time. The account-creation and forgot-password actions build their
 * page URLs from the banner store and the engine's banner web URL. The remembered username sits in
 * the secure preference repository under the key "user": persistUsername writes it,
 * stopPersistingUsername removes it and onViewCreated reads it.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.repositories.SecureUserPreferenceRepository;
import com.taltelin.scanbaggo.ui.login.presenters.OauthBasePresenter;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginView;
import com.taltelin.scanbaggo.util.BannerUtils;
import com.taltelin.scanbaggo.util.DigitalLinkUtils;

public class PaymentLoginPresenterImpl extends OauthBasePresenter implements PaymentLoginPresenter{

    private PaymentLoginView view;
    /**
     * True between a sent login and its outcome callback; while it is set, further onLogin calls
     * are ignored.
     */
    private boolean inProgress = false;

    public PaymentLoginPresenterImpl(ScanBagGoApplication app){
        super(app);
    }

    @Override
    public void setView(PaymentLoginView view) { this.view = view;
        // The banner substitution runs as soon as a view is attached, because it reads and writes
        // the view's text.
        setupCreateAccountButton(); }

    @Override
    public void onCreateAccount() {
        if(view != null){
            String createNewAccountUrl = DigitalLinkUtils.getCreateNewAccountUrl(
                    getBannerStore(), oauthEngine.getBannerBaseWebUrl());
            view.showCreateAccountPage(createNewAccountUrl);
        }
    }

    @Override
    public void onForgotPassword() {
        if(view != null){
            String forgotPasswordUrl = DigitalLinkUtils.getForgotPasswordUrl(
                    getBannerStore(), oauthEngine.getBannerBaseWebUrl());
            view.showForgotPasswordPage(forgotPasswordUrl);
        }
    }

    @Override
    public void onLogin(String username, String password) {
        // Every condition must hold, or the tap is dropped silently and no progress dialog
        // appears.
        if(!inProgress && view != null && app != null && oauthEngine != null){
            inProgress = true;
            view.showLoginProgressDialog();
            // Only the username is trimmed; the password is sent exactly as typed.
            oauthEngine.getAccessTokenForPayment(username.trim(), password);
        }
    }

    @Override
    public void persistUsername(CheckBox rememberUsernameCheckbox, String username,
                                SecureUserPreferenceRepository secPrefRep,
                                Context context) {
        if(rememberUsernameCheckbox.isChecked()){
            secPrefRep.storeData(username, "user");
        }
    }

    @Override
    public void stopPersistingUsername(CompoundButton rememberUsernameCheckbox,
                                       SecureUserPreferenceRepository secPrefRep) {
        if(!rememberUsernameCheckbox.isChecked()){
            secPrefRep.removeData("user");
        }
    }

    @Override
    public void onViewCreated(SecureUserPreferenceRepository secPrefRep) {
        if(view != null){
            String savedUsername = secPrefRep.retrieveData("user");
            // A null or empty value means nothing was remembered, so the username field keeps
            // whatever the view already holds.
            if(savedUsername != null && !savedUsername.isEmpty()){
                view.setUsernameText(savedUsername);
            }
            view.setupCheckBox();
        }
    }

    private void setupCreateAccountButton() {
        if(view != null){
            String unformattedText = view.getNewToDivisionText();
            String displayBannerName = BannerUtils.getDisplayBannerName(getStoreAlias());
            // Replaces every "#banner#" occurrence with the display name derived from the store
            // alias.
            String formattedText = unformattedText.replace("#banner#", displayBannerName);
            view.setNewToDivisionText(formattedText);
        }
    }

    @Override
    public void tokenRetrieved() {
        // Clearing the flag before the view check lets a new login start even if the view is
        // already gone.
        inProgress = false;
        if(view != null){
            view.dismissLoginProgressDialog();
            view.onLoginSuccess();
            view.showChoosePayment();
        }
    }

    @Override
    public void userNotAutherized() {
        inProgress = false;
        if(view != null) {
            view.dismissLoginProgressDialog();
            view.showLoginError();
        }
    }

    @Override
    public void userAccountLocked(String message) {
        // Keeps only the text after the colon when the message splits into exactly two parts. For
        // "E1:Locked" the dialog shows "Locked". A message with no colon, or with several, is
        // shown whole.
        String[] splitMessage = message.split(":");
        if(splitMessage.length == 2){
            message = splitMessage[1]; //get rid of error code, show descriptive error message only
        }

        inProgress = false;
        if(view != null){
            view.dismissLoginProgressDialog();
            view.showAccountLockedDialog(message);
        }
    }
}
