package com.taltelin.scanbaggo.ui.shop.wow.views;

import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingListItem;

/**
 * WoWShoppingCartView defines the VIEW in the MVP design pattern
 * for the WoW Shopping Cart screen.
 */
public interface WoWShoppingCartView {

    void showTotals();

    void showShoppingList(ShoppingList shoppingList);

    void showActiveItem(ShoppingListItem activeitem);

    void refreshShoppingList();

    /**
     * The go methods each leave this screen, for login, scanning, price check or pay login.
     */
    void goToLoginScreen();

    void gotoScanningScreen();

    void goToPriceCheckScreen();

    void goToPayLoginScreen();
}
