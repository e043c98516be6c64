package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the create-request response.
 */
public class CreateRequestResponse implements Serializable {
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
