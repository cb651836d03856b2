package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;

import java.util.ArrayList;

public interface ShoppingListDelegate {

    /**
     * Given an empty list, never null, when a 200 body cannot be parsed.
     */
    void shoppingListsRetrieved(ArrayList<ShoppingList> shoppingLists);

    void failedToRetrieveShoppingLists(ApiWowError apiError);
}
