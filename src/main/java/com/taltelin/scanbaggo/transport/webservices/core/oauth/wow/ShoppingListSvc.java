package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * ShoppingListSvc retrofit to get lists
 */
public interface ShoppingListSvc {

    /**
     * Get Shopping lists; the raw body is parsed by {@link ShoppingListsResponse}.
     * @return the raw response body
     */
    @Headers("Content-Type:application/json")
    @GET("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/shoppingLists")
    Call<ResponseBody> getShoppingLists ();


    /**
     * Unlike getShoppingLists, this returns a Gson-parsed response. shoppingListID goes in the
     * query string, and Retrofit leaves out a null value.
     */
    @Headers("Content-Type:application/json")
    @GET("/scan-bag-go-enterprise-mobile-web-services/rest/mobile/shoppingListItems")
    Call<ShoppingListItemsResponse> getShoppingListItems (@Query("shoppingListID") String shoppingListID);
}
