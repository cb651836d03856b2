package com.taltelin.scanbaggo.ui.login.views;

/**
 * The sign-in screen implements these calls. The presenter uses them to show the hints, progress
 * and errors, to start the SSO steps and to move on to the next screen once the profile is loaded.
 */
public interface LoginView {
    void maskUsernameAndPassword();

    void shwoUsernameAndPasswordHints();

    void onLoginSuccess();

    void setNewToDivisionText(String state);

    void showAccountLockedDialog(String message);

    void showLoginError();

    void showLoginProgressDialog();

    void dismissProgressDialog();

    void showRetrievingUserProfileDialog();

    void showRetrieveProfileError();

    void showNoConnectivityError();

    void showChooseShoppingType();

    void setUpSoftKeyBoardListener();

    void lookForSSOFeature();

    void processAuthorizationResponse();

    void getAuthTokenAndProcessLogin();
}
