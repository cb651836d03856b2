/*
 * Passes the mode to the view for its title and the URL for its web page; a call to onViewCreated
 * before setView does nothing.
 */
package com.taltelin.scanbaggo.ui.login.presenters;

import com.taltelin.scanbaggo.ui.login.views.CreateResetAccountView;

public class CreateResetAccountPresenterImpl implements CreateResetAccountPresenter {

    private CreateResetAccountView mView;

    @Override
    public void onViewCreated(String url, boolean isPasswordReset) {
        if (mView != null) {
            mView.setPageTitle(isPasswordReset);
            mView.setUpAndLoadWebClient(url);
        }
    }

    @Override
    public void setView(CreateResetAccountView view) {
        mView = view;
    }
}
