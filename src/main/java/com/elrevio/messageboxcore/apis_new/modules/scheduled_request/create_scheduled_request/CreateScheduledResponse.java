package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.create_scheduled_request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the create-scheduled-request response; result.requestId is the new request.
 */
public class CreateScheduledResponse implements Serializable {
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
