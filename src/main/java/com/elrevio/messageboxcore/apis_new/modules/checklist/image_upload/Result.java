package com.elrevio.messageboxcore.apis_new.modules.checklist.image_upload;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the checklist image upload response.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
