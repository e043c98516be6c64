package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the housekeeping task status update response: result.data.chatData.
 */
public class HKTaskStatusUpdate implements Serializable {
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
