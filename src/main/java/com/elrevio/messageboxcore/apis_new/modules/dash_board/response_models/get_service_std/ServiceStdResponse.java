package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_std;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the service standards response, with the list under result.serviceStandards.
 */
public class ServiceStdResponse implements Serializable {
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
