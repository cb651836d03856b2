package com.taltelin.scanbaggo.transport.models.wow;

import com.google.gson.annotations.SerializedName;

/**
 * The avatar of a guided session. The description names the avatar picture (see AvatarPicker).
 */
public class Avatar {

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
