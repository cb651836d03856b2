/*
 * Lets a city-selection screen attach itself and report that its view is ready.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import com.taltelin.scanbaggo.ui.storelocation.views.SelectCityView;

public interface SelectCityPresenter {
    void onCityViewCreated();

    void setCityView(SelectCityView view);
}
