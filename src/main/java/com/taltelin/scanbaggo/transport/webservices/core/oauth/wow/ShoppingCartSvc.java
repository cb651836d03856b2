package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * ShoppingCartSvc Retrofit api end points with shopping cart logics.
 */
public interface ShoppingCartSvc {
    /**
     * Skip Item
     *
     * @param itemId        the item id
     * @param deviceAddress the device address
     * @param itemChecked   the checked flag
     * @return response
     */
    @Headers("Content-Type:application/json")
    @POST("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/manage-item-check")
    Call<ResponseBody> skipItem(@Query("itemId") String itemId,
                                @Query("deviceAddress") String deviceAddress,
                                @Query("checked") boolean itemChecked);
}
