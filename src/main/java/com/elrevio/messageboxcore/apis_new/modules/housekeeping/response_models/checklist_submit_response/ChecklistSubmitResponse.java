package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.checklist_submit_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the housekeeping checklist submit response.
 */
public class ChecklistSubmitResponse implements Serializable {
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
