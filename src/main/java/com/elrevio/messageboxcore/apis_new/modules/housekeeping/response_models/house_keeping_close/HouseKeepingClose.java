package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the housekeeping close response.
 */
public class HouseKeepingClose implements Serializable {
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
