/*
 * Canned message reply: message always hands the no-message JSON path to the inherited loadJSON.
 */
package com.taltelin.scanbaggo.transport.webservices.mocks;

import android.content.Context;

public class MessageMock extends MockService {

    public String message(Context context) {
        // Default response
        String response = "mock_json/messageNone.json";
        return loadJSON(context, response);
    }

}
