/*
 * Declares what a shopping-type screen presenter handles: its view, starting or transferring
 * guided and unguided sessions, shopping-list retrieval and selection, logout and view creation.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeView;

public interface WoWChooseShoppingTypePresenter {
    void setView(WoWChooseShoppingTypeView view);

    void startGuidedSessionTapped();

    void startUnGuidedSessionTapped();

    void transferGuidedSessionTapped();

    void transferUnguidedSessionTapped();

    void retrieveShoppingList();

    void shoppingListSelected(ShoppingList shoppingList);

    void logout();

    void viewCreated();
}
