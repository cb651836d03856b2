/*
 * Retrofit declaration of the payment POST. All card and order details travel as query parameters,
 * not in a request body.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PaymentSvc {

    @POST("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/pay")
    @Headers("Content-Type:application/json")
    Call<PaymentResponse> submitPayments(
            @Query("deviceAddress") String deviceAddress,
            @Query("cardId") String cardId,
            @Query("amount") String amount,
            @Query("metadata") String metadata,
            @Query("auditData") String last4,
            @Query("totalItems") String totalNumberOfItems,
            @Query("cardType") String cardType
    );
}
