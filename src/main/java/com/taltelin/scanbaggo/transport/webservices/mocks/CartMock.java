/*
 * Supplies canned replies for the cart web-service calls. Each method passes the given Context and
 * a fixed relative JSON path to the inherited loadJSON and returns the string it produces. No
 * request data reaches these methods, so repeated calls to one method always yield the same text.
 * Each cart operation has its own response file.
 */
package com.taltelin.scanbaggo.transport.webservices.mocks;

import android.content.Context;

public class CartMock extends MockService {

    public String cartList(Context context) {
        // Default response
        String response = "mock_json/cartList.json";
        return loadJSON(context, response);
    }

    public String addItem(Context context) {
        // Default response
        String response = "mock_json/addItemWithScan.json";
        return loadJSON(context, response);
    }

    public String addQty(Context context) {
        // Default response
        String response = "mock_json/addQty.json";
        return loadJSON(context, response);
    }

    public String removeQty(Context context) {
        // Default response
        String response = "mock_json/removeQty.json";
        return loadJSON(context, response);
    }

    public String priceCheck(Context context) {
        // Default response
        String response = "mock_json/priceCheck.json";
        return loadJSON(context, response);
    }

}
