package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * provides the retrofit to connect to the WOW module user profile API
 */
public interface ProfileSvc {
    /**
     * The leading slash makes this path replace any path in the base URL and keep only its host.
     */
    @Headers("Content-Type:application/json")
    @GET("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/userProfile")
    Call<ProfileResponse> getUserProfile();
}
