/*
 * Declares the two calls a store location screen makes on its presenter: attach a view, then
 * signal the view was created.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import com.taltelin.scanbaggo.ui.storelocation.views.StoreLocationView;

public interface StoreLocationPresenter {
    void setView(StoreLocationView view);
    void onViewCreated();
}
