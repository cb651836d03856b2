/*
 * Derives, from a list of banner stores, the alphabetical distinct state names they lie in,
 * wrapped as State objects, and sorts store lists for display. The constructor must run its steps
 * in order: collect names through AddressUtils, sort them ignoring case, then build the State
 * array from the sorted list. getStatesFromBannerStores returns that array, built once.
 */
package com.taltelin.scanbaggo.transport.models;

import android.content.Context;

import com.taltelin.scanbaggo.util.AddressUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StoreListLibrary {
    private List<BannerStore> bannerStores;
    private State[] currentStates;
    private List<String> stateNames;
    private Context context;

    public StoreListLibrary(List<BannerStore> stores, Context context) {
        bannerStores = stores;
        this.context = context;

        generateListOfStates();
        sortStateNames();
        generateArrayOfCurrentStates();
    }

    /**
     * Each store's state code is looked up in the state map and a name already collected is
     * skipped, so five stores in two states give two names; a null map leaves the list empty.
     */
    private void generateListOfStates() {
        Map<String, String> stateMap = AddressUtils.getStateMap(context);
        stateNames = new ArrayList<String>();
        for (int index = 0; index < bannerStores.size(); index++) {
            if (stateMap != null) {
                String stateName = stateMap.get(bannerStores.get(index).getState());
                if (!stateNames.contains(stateName)) {
                    stateNames.add(stateName);
                }
            }
        }
    }

    private void generateArrayOfCurrentStates() {
        currentStates = new State[stateNames.size()];

        for (int x = 0; x < currentStates.length; x++) {
            currentStates[x] = new State(stateNames.get(x));
        }
    }

    private void sortStateNames() {
        Collections.sort(stateNames, String::compareToIgnoreCase);
    }

    public State[] getStatesFromBannerStores() {
        return currentStates;
    }
//Sorting the given list modifies it in place; the same list is returned
    public List<BannerStore> sortBannerStores(List<BannerStore> originalStores) {
        Collections.sort(originalStores, new Comparator<BannerStore>() {
            @Override
            public int compare(final BannerStore object1, final BannerStore object2) {

                if(object1.getState().equals(object2.getState())){
                    if(object1.getCity().equals(object2.getCity())){
                        if(object1.getDisplayName().equals(object2.getDisplayName())){
                            if(object1.getAddress().equals(object2.getAddress())){
                                return 0;
                            }else{
                                return object1.getAddress().compareTo(object2.getAddress());
                            }
                        }else{
                            return object1.getDisplayName().compareTo(object2.getDisplayName());
                        }
                    }else{
                        return object1.getCity().compareTo(object2.getCity());
                    }
                }else{
                    return object1.getState().compareTo(object2.getState());
                }

            }
        });

        return originalStores;
    }
}
