package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.create_scheduled_request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-scheduled-request response.
 */
public class Result implements Serializable {
    @SerializedName("requestId")
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
