package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import android.util.Log;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ShoppingListEngine shopping logics
 */
public class ShoppingListEngine extends WowEngine {

    private static final String LOG_TAG = "ShoppingListEngine";

    private ShoppingListDelegate delegate;

    public ShoppingListEngine(OauthEngine oauthEngine) {
        super(oauthEngine);
    }

    public void setDelegate(ShoppingListDelegate del) {
        delegate = del;
    }


    /**
     * Get Shopping list
     */
    public void retrieveShoppingLists() {

        // The body is kept as a raw ResponseBody because ShoppingListsResponse parses it by hand.
        Call<ResponseBody> response = oauthEngine.retrofitAuthenticated.create(ShoppingListSvc.class).getShoppingLists();
        try {
            response.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Only an exact 200 is a success; every other code, including other 2xx, goes
                    // to the failure branch.
                    if (response.code() == 200) {
                        // With no delegate set at response time, the body is never read and
                        // nothing is reported.
                        if (delegate != null) {
                            Log.d(LOG_TAG, "Get Shopping Lists Completed");
                            Log.d(LOG_TAG, response.raw().toString());
                            ShoppingListsResponse shoppingListsResponse;
                            // A null body or a read error falls back to an empty list, so the
                            // delegate still gets a success call.
                            try {
                                // string() consumes the body, which can be read only once.
                                String rawJson = response.body().string();
                                shoppingListsResponse = new ShoppingListsResponse(rawJson);
                            } catch (Exception e) {
                                // Bad JSON data returned
                                shoppingListsResponse = new ShoppingListsResponse();
                            }
                            delegate.shoppingListsRetrieved(shoppingListsResponse.getShoppingLists());
                        }
                    } else {
                        Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on Get Shopping Lists!");
                        Log.e(LOG_TAG, response.toString());

                        ApiWowError err = new ApiWowError("Get Shopping Lists Failed.", false);
                        if (delegate != null)
                            delegate.failedToRetrieveShoppingLists(err);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(LOG_TAG, "Failed to Get Shopping Lists call!");

                    ApiWowError err = new ApiWowError("Get Shopping Lists Failed.", false);
                    if (delegate != null)
                        delegate.failedToRetrieveShoppingLists(err);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown by enqueue itself, not those raised inside the
            // callbacks.
            Log.e(LOG_TAG, "Error onRetrieveShoppingLists ", e);
            ApiWowError err = new ApiWowError("Unable to retrieve ShoppingLists", false);

            if (delegate != null)
                delegate.failedToRetrieveShoppingLists(err);
        }
    }
}
