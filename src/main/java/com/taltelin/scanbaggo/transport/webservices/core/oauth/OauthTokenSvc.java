/*
 * Retrofit declarations for the OAuth token endpoints. getAccessToken posts an AuthRequest as the
 * JSON body. refreshToken sends the refresh token, grant type, scope and device address as query
 * parameters. The constants hold the scope and grant-type strings these requests use.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OauthTokenSvc {

    final String EMAIL_SCOPE = "email";
    final String PAYMENT_SCOPE = "payment";
    final String REFRESH_GRANT_TYPE = "refresh_token";
    final String PASSWORD_GRANT_TYPE = "password";

    @POST("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/oauth/v2/token")
    @Headers("Content-Type:application/json")
    Call<OauthTokenResponse> getAccessToken(@Body AuthRequest authRequest);

    @POST("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/oauth/refresh_token")
    @Headers("Content-Type:application/json")
    Call<OauthTokenResponse> refreshToken(@Query("refresh_token") String refreshToken, @Query("grant_type") String grantType, @Query("scope") String scope, @Query("deviceAddress") String deviceAddress);
}
