/*
 * Retrofit declaration of the final-total GET. Its method is named getCards, but it returns a
 * FinalTotalResponse for the given device address.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface FinalTotalSvc {

	@GET("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/final-total")
	@Headers("Content-Type:application/json")
	Call<FinalTotalResponse> getCards(
			@Query("deviceAddress") String deviceAddress);
}
