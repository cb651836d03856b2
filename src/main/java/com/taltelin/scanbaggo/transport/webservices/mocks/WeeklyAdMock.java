/*
 * Canned weekly-ad replies: weeklyAdList and weeklyAdDetail each hand the Context and a fixed JSON
 * path to the inherited loadJSON and return its string.
 */
package com.taltelin.scanbaggo.transport.webservices.mocks;

import android.content.Context;

public class WeeklyAdMock extends MockService {

    public String weeklyAdList(Context context) {
        // Default response
        String response = "mock_json/weeklyAdList.json";
        return loadJSON(context, response);
    }

    public String weeklyAdDetail(Context context) {
        // Default response
        String response = "mock_json/weeklyAdDetail.json";
        return loadJSON(context, response);
    }

}
