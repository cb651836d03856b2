/*
 * Lets a presenter fill the city screen's state header and its city list.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import java.util.ArrayList;

public interface SelectCityView {
    void setCityRecyclerView(ArrayList<String> list);
    void setSelectedState(String name);
}
