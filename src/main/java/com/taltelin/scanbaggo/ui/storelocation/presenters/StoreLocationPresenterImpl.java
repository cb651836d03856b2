/*
 * Builds the store list for one chosen state and city. When the view is created, it takes the live
 * or coming-soon stores loaded by the base class and keeps those whose state maps to the selected
 * state. It sorts them through the store list library, keeps those in the selected city, and tags
 * each with a logo before handing the list to the view. The title shows the city when one was
 * given, otherwise the state. setView must be called before onViewCreated, or the list is still
 * built but nothing reaches the view.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import android.content.Context;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.ui.storelocation.views.StoreLocationView;
import com.taltelin.scanbaggo.util.AddressUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreLocationPresenterImpl extends StoreSearchBasePresenter implements StoreLocationPresenter {

    private List<BannerStore> bannerStores;
    /**
     * Starts empty and is filled by filterBannerStores; holds every store when no state or state
     * map is available.
     */
    private List<BannerStore> filteredBannerStores = new ArrayList<>();
    /**
     * Maps a store's own state value to the form compared with selectedState.
     */
    private Map<String, String> stateMap;
    private Context context;
    private String selectedState;
    private String selectedCity;
    private List<BannerStore> cityStores;

    private StoreLocationView view;

    public StoreLocationPresenterImpl(Context context, String state, String cityName) {
        // The base constructor runs first, so the live or coming-soon stores are ready before any
        // filtering.
        super(context);
        this.context = context;
        this.selectedState = state;
        this.selectedCity = cityName;
    }

    @Override
    public void setView(StoreLocationView view) {
        this.view = view;
    }

    @Override
    public void onViewCreated() {
        // The title does not depend on the list, but both need the view set beforehand.
        setupStoreList();
        setupStateTitle();
    }

    private void setupStateTitle() {
        if (view != null) {
            // A given city takes precedence over the state as the title.
            if (selectedCity != null) {
                view.setupSelectedStateText(selectedCity);
            } else {
                view.setupSelectedStateText(selectedState);
            }
        }
    }

    private void setupStoreList() {
        bannerStores = getBannerStores();
        filterBannerStores();
        getCityStores();
        // The check is on the whole base list, so an empty city match still reaches the view as an
        // empty list when stores exist.
        if (bannerStores != null && !bannerStores.isEmpty() && view != null) {
            view.setupRecyclerView(cityStores);
        }
    }

    private void getCityStores() {
        cityStores = new ArrayList<>();
        for(BannerStore store : filteredBannerStores) {
            // City matching is exact and case-sensitive; null stores and stores without a city are
            // skipped.
            if(store != null && store.getCity() != null && selectedCity.equals(store.getCity())) {
                // The logo id is written onto the store object itself.
                store.setBannerUrlId(pickBannerLogo(store.getDisplayBannerName()));
                cityStores.add(store);
            }
        }
    }


    private int pickBannerLogo(String bannerName) {
        // Apostrophes are stripped first, so a name written with one still matches its case label
        // written without it; unknown names fall back to the generic store_location drawable.
        switch (bannerName.replaceAll("'", "")) {
            case "Bakers":
                return R.drawable.bakers;
            case "Dillons":
                return R.drawable.dillons;
            case "FredMeyer":
                return R.drawable.fredmeyer;
            case "Frys":
                return R.drawable.frys;
            case "King Soopers":
                return R.drawable.kingsoopers;
            case "Taltelin":
                return R.drawable.taltelin;
            case "Owens":
                return R.drawable.owens;
            case "Pay Less":
                return R.drawable.payless;
            case "QFC":
                return R.drawable.qfc;
            case "Ralphs":
                return R.drawable.ralphs;
            case "Smiths":
                return R.drawable.smiths;
            case "FreshEatsMKT":
                return R.drawable.fresh_eats_mkt;
            default:
                return R.drawable.store_location;
        }
    }

    private void filterBannerStores() {
        stateMap = AddressUtils.getStateMap(context);
        if (selectedState != null && stateMap != null) {
            for (BannerStore store : bannerStores) {
                // A store matches only if its state is a key in the map whose value equals
                // selectedState; states missing from the map give null and never match.
                if (selectedState.equals(stateMap.get(store.getState()))) {
                    filteredBannerStores.add(store);
                }
            }
        } else {
            filteredBannerStores = bannerStores;
        }
        // Sorting happens in both branches, so the city filter always reads the library's order.
        filteredBannerStores = getStoreListLibrary().sortBannerStores(filteredBannerStores);
    }
}
