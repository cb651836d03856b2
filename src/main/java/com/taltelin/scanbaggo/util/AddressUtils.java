package com.taltelin.scanbaggo.util;

import android.content.Context;

import com.taltelin.scanbaggo.R;

import java.util.HashMap;
import java.util.Map;

public class AddressUtils {

    /**
     * Returns a map from state abbreviation to state name, or an empty map
     * if the two resource arrays differ in length.
     */
    public static Map<String, String> getStateMap (Context context) {

        Map<String, String> stateMap = new HashMap<>();
        String[] states = context.getResources().getStringArray(R.array.states);
        String[] abbrevs = context.getResources().getStringArray(R.array.stateAbbrevs);

        // Names and abbreviations are paired by index, so both arrays must list states in the same
        // order.
        if (states.length == abbrevs.length) {
            for(int i= 0; i < states.length; i++) {
                // A duplicate abbreviation keeps the later state name.
                stateMap.put(abbrevs[i], states[i]);
            }
        }
        return stateMap;
    }
}
