package com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the file upload response.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
