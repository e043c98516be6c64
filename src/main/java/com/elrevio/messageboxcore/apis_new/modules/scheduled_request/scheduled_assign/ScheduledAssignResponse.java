package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_assign;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the scheduled-request assign response.
 */
public class ScheduledAssignResponse implements Serializable {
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
