/*
 * A Gson wrapper whose "Documents" array holds BannerStoreResponse entries. The getter returns
 * null when the key is absent.
 */
package com.taltelin.scanbaggo.transport.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AzureStoreListResponse {
    @SerializedName("Documents")
    private List<BannerStoreResponse> bannerStoreResponses;

    public List<BannerStoreResponse> getBannerStoreResponses() {
        return bannerStoreResponses;
    }
}
