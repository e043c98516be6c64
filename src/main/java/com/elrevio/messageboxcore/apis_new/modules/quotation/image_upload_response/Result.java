package com.elrevio.messageboxcore.apis_new.modules.quotation.image_upload_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the quotation image upload response: result.data.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
