package com.taltelin.scanbaggo.ui.about;

/**
 * Presenter interface for the StoreInfoFragment.
 */

public interface StoreInfoPresenter {

    /**
     * Must be called before onViewCreated, or nothing is shown.
     */
    void setView(StoreInfoView view);

    void onViewCreated();
}
