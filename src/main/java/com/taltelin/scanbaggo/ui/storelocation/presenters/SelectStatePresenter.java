/*
 * Lets a state-selection screen attach itself and report that its view is ready.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateView;

public interface SelectStatePresenter {
    void onViewCreated();

    void setView(SelectStateView view);
}
