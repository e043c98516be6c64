package com.elrevio.messageboxcore.apis_new.modules.checklist.image_upload;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The uploaded checklist image.
 */
public class Data implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
