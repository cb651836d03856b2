/*
 * Canned coupon replies: couponList and couponDetail each pass the Context and a fixed JSON path
 * to the inherited loadJSON and return its string.
 */
package com.taltelin.scanbaggo.transport.webservices.mocks;

import android.content.Context;

public class CouponsMock extends MockService {

    public String couponList(Context context) {
        // Default response
        String response = "mock_json/couponList.json";
        return loadJSON(context, response);
    }

    public String couponDetail(Context context) {
        // Default response
        String response = "mock_json/couponDetail.json";
        return loadJSON(context, response);
    }

}
