/*
 * Contract for the account creation and password reset page's presenter, given a view and then the
 * page URL and mode.
 */
package com.taltelin.scanbaggo.ui.login.presenters;

import com.taltelin.scanbaggo.ui.login.views.CreateResetAccountView;

public interface CreateResetAccountPresenter {
    void onViewCreated(String url, boolean isPasswordReset);

    void setView(CreateResetAccountView view);
}
