package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.request_counts;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the housekeeping request counts response: result.housekeepingData.
 */
public class RequestCounts implements Serializable {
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
