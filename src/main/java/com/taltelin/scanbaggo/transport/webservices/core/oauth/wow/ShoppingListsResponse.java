package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;

import java.util.ArrayList;

/**
 * ShoppingListsResponse will hold a list of shopping list.
 */
public class ShoppingListsResponse {
    /** shopping lists */
    private ArrayList<ShoppingList> shoppingLists;

    /**
     * default constructor
     */
    public ShoppingListsResponse() {
        shoppingLists = new ArrayList<ShoppingList>();
    }

    /**
     * string constuctor
     *
     * @param jsonObject the list of shopping list's.
     */
    public ShoppingListsResponse(String jsonObject) {
        // Any parse failure, such as JSON that is not an object, leaves an empty list instead of
        // throwing.
        try {
            parseResponse(jsonObject);
        } catch (Exception e) {

            shoppingLists = new ArrayList<ShoppingList>();
        }
    }

    /**
     * @return the shopping list.
     */
    public ArrayList<ShoppingList> getShoppingLists() {
        return shoppingLists;
    }

    /**
     * Builds the shopping lists from a JSON object of list id to list name.
     *
     * @param jsonObject contains a list of shopping list
     */
    private void parseResponse(String jsonObject) {
        // Reset first so the list is never null; if parsing stops partway, the constructor's catch
        // replaces the partial result with an empty list.
        shoppingLists = new ArrayList<ShoppingList>();

        JsonParser p = new JsonParser();
        JsonObject json = p.parse(jsonObject).getAsJsonObject();
        /** each key is a list id, each value its name */
        for (String s : json.keySet()) {
            // For {"12":"Weekly"} this adds one ShoppingList with id "12" and name "Weekly"; an
            // object or null value throws here.
            String value = json.get(s).getAsString();
            ShoppingList shoppingList = new ShoppingList(s, value);
            shoppingLists.add(shoppingList);
        }
    }
}
