/*
 * Presenter for a shopping-cart screen that turns each action into a navigation call on its view,
 * skipping the call when the view is null. The view is passed to the constructor rather than set
 * later. Logout clears the stored token before going to login, and the token and authorization
 * callbacks go to OauthBasePresenter.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import com.taltelin.scanbaggo.ui.login.presenters.OauthBasePresenter;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShoppingCartView;

public class WowShoppingCartPresenterImpl extends OauthBasePresenter implements WoWShoppingCartPresenter {
    private WoWShoppingCartView view;

    public WowShoppingCartPresenterImpl(WoWShoppingCartView view){
        this.view = view;
    }

    private void setupShoppingListEngine() {
        if(oauthEngine != null){
        }
    }

    @Override
    public void initialSetup() {
        if(view != null){
        }
    }

    @Override
    public void resuming() {
        if(view != null){
            view.refreshShoppingList();
        }
    }

    @Override
    public void onScanRequested() {
        if(view != null){
            view.gotoScanningScreen();
        }
    }

    @Override
    public void onPriceCheckRequested() {
        if(view != null){
            view.goToPriceCheckScreen();
        }
    }

    @Override
    public void payNowButtonTapped() {
        if(view != null){
            view.goToPayLoginScreen();
        }
    }

    @Override
    public void logout() {
        // Token deletion runs even with no view; only the navigation needs one.
        app.deleteToken();
        if(view != null){
            view.goToLoginScreen();
        }
    }

    /**
     * Overridden only to call the OauthBasePresenter version, as are the two callbacks below, so
     * behavior on token, unauthorized and locked-account events is the base class's.
     */
    @Override
    public void tokenRetrieved() {
        super.tokenRetrieved();
    }

    @Override
    public void userNotAutherized() {
        super.userNotAutherized();
    }

    @Override
    public void userAccountLocked(String message) {
        super.userAccountLocked(message);
    }
}
