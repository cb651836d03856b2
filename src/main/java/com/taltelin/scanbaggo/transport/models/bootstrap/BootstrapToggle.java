/*
 * Gson model for one named bootstrap toggle, which carries a list of tags and a list of key/value
 * parameters that subclasses can read.
 */
package com.taltelin.scanbaggo.transport.models.bootstrap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BootstrapToggle {

    @SerializedName("Tags")
    public List<BootstrapTag> tags;

    @SerializedName("ToggleName")
    public String name;

    @SerializedName("ToggleParameters")
    public List<BootstrapToggleParameter> toggleParameters;

}
