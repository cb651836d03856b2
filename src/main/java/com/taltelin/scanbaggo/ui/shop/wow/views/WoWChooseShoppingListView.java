/*
 * Callbacks the presenter uses to display the shopping lists and report the chosen one.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;

import java.util.ArrayList;

public interface WoWChooseShoppingListView {
    void showShoppingLists(ArrayList<ShoppingList> shoppingLists);
    void selectionFinished(ShoppingList shoppingList);
}
