/*
 * Reads the cached bootstrap toggle JSON through ToggleFileRepositoryImpl, parses it with Gson
 * into a BootstrapToggleCollection, and returns its toggles with any toggle named VISA Message
 * wrapped in a VisaAlertToggle. Read or parse failures and a missing payload all end in an empty
 * list instead of an exception.
 */
package com.taltelin.scanbaggo.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.taltelin.scanbaggo.repositories.ToggleFileRepositoryImpl;
import com.taltelin.scanbaggo.repositories.ToggleRepository;
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggle;
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggleCollection;
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggleParameter;
import com.taltelin.scanbaggo.transport.models.bootstrap.VisaAlertToggle;

import java.util.ArrayList;
import java.util.List;

public class BootstrapToggleUtils {

    private static final String TAG = "BootstrapToggleUtils";

    /**
     * Reads the stored bootstrap toggles and wraps the VISA message toggle.
     */
    public List<BootstrapToggle> getBoostrapToggles(Context context) {
        BootstrapToggleCollection bootstrapToggleCollection = null;
        ToggleRepository toggleRepository = new ToggleFileRepositoryImpl();
        List<BootstrapToggle>bootstrapToggles = new ArrayList<>();
        try {
            String bootstrapToggleDataJson = toggleRepository.retrieveToggleJson(context);
            Gson gson = new Gson();
            bootstrapToggleCollection = gson.fromJson(bootstrapToggleDataJson, BootstrapToggleCollection.class);

        } catch (Exception e) {
            // The error is only logged; the null collection is replaced below.
            Log.e(TAG, "Failed to parse json!", e);
        }
        if (bootstrapToggleCollection == null) {
            // An empty collection lets classifyToggles run unchanged, and that method also handles
            // a null toggle list inside it.
            bootstrapToggleCollection = new BootstrapToggleCollection();
        }
        bootstrapToggles = classifyToggles(bootstrapToggleCollection.getBootstrapCollection());
        return bootstrapToggles;

    }


    /**
     * Keeps the input order and size; only elements matched by name are replaced by their wrapper.
     */
    private List<BootstrapToggle> classifyToggles(List<BootstrapToggle>bootstrapList) {
        List<BootstrapToggle> bootstrapToggleList = new ArrayList<>();
        if (bootstrapList != null) {
            for (int i =0; i<bootstrapList.size(); i++) {
                BootstrapToggle bootstrapToggle = bootstrapList.get(i);
                List<BootstrapToggleParameter> toggleParameters = bootstrapToggle.toggleParameters;
                // Name matching ignores case, so "visa message" is wrapped too; a toggle with a
                // null name throws NullPointerException.
                if (bootstrapToggle.name.equalsIgnoreCase("VISA Message")) {
                    bootstrapToggleList.add(new VisaAlertToggle(bootstrapToggle));
                } else {
                    bootstrapToggleList.add(bootstrapToggle);
                }
            }
        }
        return bootstrapToggleList;
    }



}
