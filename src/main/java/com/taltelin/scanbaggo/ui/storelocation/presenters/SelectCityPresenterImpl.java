/*
 * Builds the city list for one chosen state: when the view is ready it filters the banner stores
 * from the base presenter down to that state, keeps each city once in alphabetical order, and
 * hands the list and state name to the attached view. setCityView should come before
 * onCityViewCreated, or the list is built but never shown.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import android.content.Context;

import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectCityView;
import com.taltelin.scanbaggo.util.AddressUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SelectCityPresenterImpl extends StoreSearchBasePresenter implements SelectCityPresenter {
    private SelectCityView mCityView;
    private String mSelectedState;
    private ArrayList<String> mCitiesInState = new ArrayList<>();
    private Context mContext;

    public SelectCityPresenterImpl(Context context, String selectedState) {
        super(context);
        mContext = context;
        mSelectedState = selectedState;
    }

    @Override
    public void setCityView(SelectCityView view) {
        mCityView = view;
    }

    @Override
    public void onCityViewCreated() {
        mCitiesInState = getStateStores(getBannerStores(), mSelectedState);
        // Nothing is shown for an empty state name.
        if (mCityView != null && !mSelectedState.isEmpty()) {
            mCityView.setCityRecyclerView(getCitiesInState());
            mCityView.setSelectedState(mSelectedState);
        }
    }

    private ArrayList<String> getStateStores(List<BannerStore> storeList, String selectedState) {
        ArrayList<String> cityList = new ArrayList<>();
        Map<String, String> stateMap = AddressUtils.getStateMap(mContext);

        if (storeList != null && !storeList.isEmpty()) {
            for (BannerStore store : storeList) {
                // The store's state value is looked up in the state map and compared with the
                // selected name; a state missing from the map makes get return null and the equals
                // call throw.
                if (stateMap.get(store.getState()).equals(selectedState)) {
                    cityList.add(store.getCity());
                }
            }
            if (!cityList.isEmpty()) {
                // Convert to HashSet to eliminate duplicates
                cityList = new ArrayList<>(new HashSet<>(cityList));
                //Sort alphabetically
                Collections.sort(cityList);
            }
        }
        return cityList;
    }

    private ArrayList<String> getCitiesInState() {
        return mCitiesInState;
    }
}
