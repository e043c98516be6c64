package com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the file upload response: result.data.awsUrl is where the file was stored.
 */
public class FileUploadResponse implements Serializable {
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
