package com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile picture upload response: result.data.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
