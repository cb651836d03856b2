/*
 * Gson model for one tag on a bootstrap toggle, read from the JSON key "tag_value".
 */
package com.taltelin.scanbaggo.transport.models.bootstrap;

import com.google.gson.annotations.SerializedName;

public class BootstrapTag {

    @SerializedName("tag_value")
    public String tagValue;

}
