/*
 * Lists what the login presenter can ask of the sign-in screen: checkbox setup, a saved name, web
 * pages, progress, errors, a locked-account message, and the move to card choice.
 */
package com.taltelin.scanbaggo.ui.payment.views;

public interface PaymentLoginView extends BasePaymentView {
    void setupCheckBox();

    void setUsernameText(String saveUsername);

    void showForgotPasswordPage(String forgotPasswordURL);

    void showCreateAccountPage(String createAccountURL);

    void showChoosePayment();

    void showLoginError();

    void showLoginProgressDialog();

    void showAccountLockedDialog(String message);

    void dismissLoginProgressDialog();

    void onLoginSuccess();

    void setNewToDivisionText(String newToDivisionString);

    String getNewToDivisionText();
}
