/*
 * Gson model for the document returned by an Azure data client, whose "Documents" array is parsed
 * into a list of bootstrap toggles.
 */
package com.taltelin.scanbaggo.transport.models.bootstrap;

import com.azure.data.model.Document;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BootstrapToggleCollection extends Document {

    @SerializedName("Documents")
    private List<BootstrapToggle> bootstrapCollection;

    /**
     * Returns the stored list itself, which stays null when the JSON has no "Documents" key.
     */
    public List<BootstrapToggle> getBootstrapCollection() {
        return bootstrapCollection;
    }
}
