/*
 * Lets a presenter fill the store screen's list of stores and its state header text.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import com.taltelin.scanbaggo.transport.models.BannerStore;

import java.util.List;

public interface StoreLocationView {

    void setupRecyclerView(List<BannerStore> storeList);

    void setupSelectedStateText(String state);
}
