package com.elrevio.messageboxcore.apis_new.modules.checklist.image_upload;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the checklist image upload response: result.data.url is the uploaded image.
 */
public class CHeckListImageUploadResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
