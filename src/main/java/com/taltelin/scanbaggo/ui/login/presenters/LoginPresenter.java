/*
 * Presenter contract for the login screen, covering password login, view lifecycle calls and the
 * SSO token steps.
 */
package com.taltelin.scanbaggo.ui.login.presenters;

import com.taltelin.scanbaggo.ui.login.views.LoginView;

public interface LoginPresenter {
    void setView(LoginView view);

    void onLogin(String email, String password);

    void onViewResumed();

    void onViewCreated();

    void onGetAuthorize();

    void onGetAccountAccessPermission();

    void onAuthTokenRetrieved();
}
