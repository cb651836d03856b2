/*
 * Gson model for one toggle parameter: a string key and a string value, both read from snake_case
 * JSON keys.
 */
package com.taltelin.scanbaggo.transport.models.bootstrap;

import com.google.gson.annotations.SerializedName;

public class BootstrapToggleParameter {

    @SerializedName("toggle_key")
    public String toggleKey;

    @SerializedName("toggle_value")
    public String toggleValue;

}
