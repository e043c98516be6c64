package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the service areas response, with the list under result.serviceAreas.
 */
public class ServiceAreaResponse implements Serializable {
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
