/*
 * Declares the calls a card-management screen makes on its presenter: attach a view, load a URL,
 * report success and navigate back.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.ui.payment.views.CardManagementView;

public interface CardManagementPresenter {
    void setView(CardManagementView view);
    void onViewCreated(String url);
    void onSuccess();
    void onNavBack();
}
