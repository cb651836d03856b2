/*
 * Canned session replies. Each method passes the Context and a fixed JSON path to the inherited
 * loadJSON and returns the result, so repeated calls give identical text whatever the session.
 */
package com.taltelin.scanbaggo.transport.webservices.mocks;

import android.content.Context;

public class SessionMock extends MockService {

    /**
     * Session creation has two variants, by identifier and by scan, and each has its own response
     * file.
     */
    public String createSessionWithIdentifier(Context context) {
        // Default response
        String response = "mock_json/sessionCreateWithIdentifier.json";
        return loadJSON(context, response);
    }

    public String createSessionWithScan(Context context) {
        // Default response
        String response = "mock_json/sessionCreateWithScan.json";
        return loadJSON(context, response);
    }

    public String transferOrder(Context context) {
        // Default response
        String response = "mock_json/cancelOrder.json";
        return loadJSON(context, response);
    }

    public String cancerlOrder(Context context) {
        // Default response
        String response = "mock_json/cancelOrder.json";
        return loadJSON(context, response);
    }
}
