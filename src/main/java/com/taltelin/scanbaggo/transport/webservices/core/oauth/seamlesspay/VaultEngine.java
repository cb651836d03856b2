/*
 * Fetches the list of payment cards for this device and hands it to a VaultDelegate. getCards and
 * refreshCards share one request and differ only in the refresh flag sent to the server: 0 or 1.
 * The reply arrives asynchronously. A 200 with status success delivers the card list. Other
 * statuses or HTTP codes report a failure whose retry flag comes from the response body when one
 * is present.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;
import com.taltelin.scanbaggo.transport.models.seamlesspay.VaultData;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LogNotTimber")
public class VaultEngine extends PayEngine {

	private static final String LOG_TAG = "VaultEngine";
	/**
	 * May be null; outcomes that arrive while it is null are only logged or dropped.
	 */
	private VaultDelegate delegate;

	public VaultEngine(OauthEngine oauthEngine) {
		super(oauthEngine);

	}

	public void setDelegate(VaultDelegate delegate) {
		this.delegate = delegate;
	}

	public void getCards() {
		retrieveCards(false);
	}

	public void refreshCards() {
		retrieveCards(true);
	}

	private void retrieveCards(boolean forceRefresh) {
		Call<VaultResponse> cardsCall = oauthEngine.retrofitAuthenticated.create(VaultSvc.class).getCards(oauthEngine.getDeviceAddress(), forceRefresh ? 1 : 0);

		//Retrieve our Cards
		try {
			cardsCall.enqueue(new Callback<VaultResponse>() {
				@Override
				public void onResponse(Call<VaultResponse> call, Response<VaultResponse> response) {
					//If we have a successful call
					if (response.code() == 200) {
						if ("success".equalsIgnoreCase(response.body().getStatus())) {
							if (delegate != null) {
								VaultData vaultData = response.body().getVaultData();
								// Stays null when the body has no data object, so the delegate
								// must accept a null list.
								List<CCard> cards = null;
								if (vaultData != null) {
									cards = vaultData.getCards();
								}
								delegate.cardsRetrieved(cards);
								Log.d(LOG_TAG, "Cards Retrieved Successfully");
							}
						} else {
							// Retry defaults to false, but a non-success reply can still pass the
							// server's retry flag to the error.
							boolean retry = false;
							if (response.body() != null) {
								retry = response.body().isRetry();
							}
							//Create an error for user and go to error screen
							Log.e(LOG_TAG, "Cards Not Retrieved " + response.body().getStatus());
							SeamlessPayError error = new SeamlessPayError("Unalbe to retrieve cards!", retry);
							if (delegate != null) {
								delegate.cardsRetrieveFailed(error);
							}
						}
					} else {
						//Http error
						boolean retry = false;
						// Falls back to retry false when no body was parsed for the error
						// response.
						if (response.body() != null) {
							retry = response.body().isRetry();
						}
						Log.e(LOG_TAG, "Error with HTTP Status:" + response.code() + " on retrieveCards!");
						SeamlessPayError error = new SeamlessPayError("Unalbe to retrieve cards!", retry);
						if (delegate != null) {
							delegate.cardsRetrieveFailed(error);
						}
					}
				}

				@Override
				public void onFailure(Call<VaultResponse> call, Throwable t) {
					Log.e(LOG_TAG, "Failed to make retrieveCards call!");
					SeamlessPayError error = new SeamlessPayError("Unalbe to retrieve cards!", false);
					if (delegate != null) {
						delegate.cardsRetrieveFailed(error);
					}
				}
			});

		} catch (Exception e) {
			// Unlike the other engines, an exception while enqueueing is only logged here, and the
			// delegate hears nothing.
			Log.e(LOG_TAG, "Error onRetrieveCards ", e);
		}
	}

}
