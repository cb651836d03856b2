/*
 * Retrofit declaration of the get-cards GET. It takes the device address and an integer refresh
 * flag that VaultEngine sets to 1 or 0.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface VaultSvc {

	@GET("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/get-cards")
	@Headers("Content-Type:application/json")
	Call<VaultResponse> getCards(
		@Query("deviceAddress") String deviceAddress,
		@Query("refresh") int refresh);
}
