/*
 * An Azure Document subclass that Gson fills with one entry's "StoreList" array of BannerStore.
 * The getter returns null when the key is absent.
 */
package com.taltelin.scanbaggo.transport.models;

import com.azure.data.model.Document;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerStoreResponse extends Document {
    @SerializedName("StoreList")
    private List<BannerStore> storeList;

    public List<BannerStore> getStoreList() {
        return storeList;
    }
}
