/*
 * Keeps the view and the URL passed at creation, loads that URL into the view, loads it again
 * after a success, and sends back-navigation to the native card list.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.CardManagementView;

public class CardManagementPresenterImpl implements CardManagementPresenter {

    private CardManagementView view;
    private String url;

    @Override
    public void setView(CardManagementView view) {
        this.view = view;
    }

    @Override
    public void onViewCreated(String url) {
        this.url = url;
        if(this.url != null && !this.url.isEmpty() && view != null) {
            view.loadUrl(url);
        }
    }

    @Override
    public void onSuccess() {
        // Reloads the URL stored by onViewCreated, so that method must run first.
        if(view != null) {
            view.loadUrl(url);
        }
    }

    @Override
    public void onNavBack() {
        if(view != null) {
            view.goToNativeCardList();
        }
    }
}
