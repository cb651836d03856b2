/*
 * Loads banner store lists as JSON, either from an asset file or from the cached copy read through
 * BannerStoreFileRepositoryImpl, parses them with Gson into BannerStoreResponse, and looks up
 * single stores by alias or by location. Each lookup re-reads and re-parses the cache through
 * getStoredBannerStores, then stamps the fetch time on the store it returns. Read and parse
 * failures are swallowed, which leaves an empty list.
 */
package com.taltelin.scanbaggo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.taltelin.scanbaggo.repositories.BannerStoreFileRepositoryImpl;
import com.taltelin.scanbaggo.repositories.BannerStoreRepository;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.BannerStoreResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("LogNotTimber")
public class BannerStoreUtil {

    private static final String TAG = "BannerStoreUtil";

    /**
     * Reads the banner store list from the given asset stub file.
     */
    public static List<BannerStore> getMockBannerStores(Context context, String bannerStoreStubFile) {
        String json = "";
        List<BannerStore> storeList = new ArrayList<>();
        try {
            InputStream is = context.getAssets().open(bannerStoreStubFile);
            // available() sizes the buffer and a single read fills it, so the whole asset is
            // expected to be readable at once.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
            Gson gson = new Gson();
            BannerStoreResponse response = gson.fromJson(json, BannerStoreResponse.class);
            storeList = response.getStoreList();

        } catch (IOException ex) {
            // On a read failure, the empty list created above is returned.
            ex.printStackTrace();
        }
        return storeList;
    }

    /**
     * Returns the cached banner store information
     */
    public static List<BannerStore> getStoredBannerStores(Context context) {
        List<BannerStore> storeList = new ArrayList<>();
        BannerStoreRepository bannerStoreRepository = new BannerStoreFileRepositoryImpl();
        try {

            String bannerStoreDataJson = bannerStoreRepository.retrieveBannerStoreJson(context);
            Gson gson = new Gson();
            // Gson returns null for null JSON; the check below handles that case.
            BannerStoreResponse bannerStoreJson = gson.fromJson(bannerStoreDataJson, BannerStoreResponse.class);

            // A null response or an empty stored list leaves the empty ArrayList created above.
            if (bannerStoreJson != null) {
                if (!bannerStoreJson.getStoreList().isEmpty()) {
                    storeList = bannerStoreJson.getStoreList();
                }
            }

        } catch (Exception e) {
            // Any exception, including one from the repository, is logged and results in the empty
            // list.
            Log.e(TAG, "Failed to parse json!", e);
        }
        return storeList;
    }

    /**
     * Returns the cached banner store with the given alias, or a new store for that alias.
     */
    public static BannerStore getBannerStore(String bannerAliasCode, Context context) {
        List<BannerStore> bannerStoreList = getStoredBannerStores(context);
        if (bannerStoreList != null) {
            for (BannerStore bannerStore: bannerStoreList) {
                // Matching is exact and case-sensitive, and the first store in list order wins.
                if (bannerStore.getStoreAlias().equals(bannerAliasCode)) {
                    bannerStore.setStoreFetchedTime(System.currentTimeMillis());
                    return bannerStore;
                }
            }
        }
        // The fallback store carries only the alias; this method gives it no fetch time.
        return new BannerStore(bannerAliasCode);
    }

    /**
     * Returns the cached banner store matching the location, or null.
     */
    public static BannerStore getBannerStoreByGpsLocation(Context context, Location location) {
        // Returns the first store in stored order that accepts the location; returns null when the
        // cache is empty or has no match.
        List<BannerStore> bannerStoreList = getStoredBannerStores(context);
        if (bannerStoreList != null) {
            for (BannerStore bannerStore: bannerStoreList) {
                if (bannerStore.isThisLocation(location)) {
                    bannerStore.setStoreFetchedTime(System.currentTimeMillis());
                    return bannerStore;
                }
            }
        }
        return null;
    }
}
