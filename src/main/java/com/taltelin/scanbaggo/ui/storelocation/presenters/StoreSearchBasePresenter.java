/*
 * Loads the saved banner stores, keeps the non-null ones that are live or coming soon, and builds
 * a store list library from that same list. Subclasses read both through protected getters, so the
 * state list and the store list come from one source.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import android.content.Context;

import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.StoreListLibrary;
import com.taltelin.scanbaggo.util.BannerStoreUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchBasePresenter {
    private StoreListLibrary storeListLibrary;
    private List<BannerStore> mBannerStores = new ArrayList<>();

    public StoreSearchBasePresenter(Context context) {
        List<BannerStore> bannerStores = BannerStoreUtil.getStoredBannerStores(context);
        for (BannerStore store : bannerStores) {
            // A store that is both live and coming soon is added once.
            if (store != null && (store.isLive() || store.isComingSoon())) {
                mBannerStores.add(store);
            }
        }
        // The states come from the same stores the city and store lists show.
        storeListLibrary = new StoreListLibrary(mBannerStores, context);
    }
    protected StoreListLibrary getStoreListLibrary() {
        return storeListLibrary;
    }

    protected List<BannerStore> getBannerStores() {
        return mBannerStores;
    }
}
