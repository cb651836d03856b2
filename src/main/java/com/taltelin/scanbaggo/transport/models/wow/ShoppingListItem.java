package com.taltelin.scanbaggo.transport.models.wow;

/**
 * An item of a shopping list, as shown by WoWShoppingCartView.showActiveItem. No field of it is
 * read yet.
 */
public class ShoppingListItem {
}
