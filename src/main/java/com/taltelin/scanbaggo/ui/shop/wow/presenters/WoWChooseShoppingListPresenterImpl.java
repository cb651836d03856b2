/*
 * Passes shopping lists straight to the view on resume and reports a chosen list back to it as the
 * finished selection. Both calls are skipped when the view given to the constructor is null.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingListView;

import java.util.ArrayList;

public class WoWChooseShoppingListPresenterImpl implements WoWChooseShoppingListPresenter {

    private WoWChooseShoppingListView view;

    public WoWChooseShoppingListPresenterImpl(WoWChooseShoppingListView view) {
        this.view = view;
    }

    @Override public void viewCreated() {
    }

    @Override public void viewResumed(ArrayList<ShoppingList> shoppingLists) {
        if (view != null) {
            view.showShoppingLists(shoppingLists);
        }
    }

    @Override public void shoppingListSelected(ShoppingList shoppingList) {
        if (view != null) {
            view.selectionFinished(shoppingList);
        }

    }
}
