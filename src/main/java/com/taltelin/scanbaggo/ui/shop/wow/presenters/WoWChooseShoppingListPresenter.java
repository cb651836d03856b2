/*
 * Declares the presenter events for picking a shopping list: view creation, resume with the lists
 * to show, and a chosen list.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;

import java.util.ArrayList;

public interface WoWChooseShoppingListPresenter {

    void shoppingListSelected(ShoppingList shoppingList);

    void viewCreated();

    void viewResumed(ArrayList<ShoppingList> shoppingLists);
}
