package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the housekeeping rooms response.
 */
public class GetRoomsResponse implements Serializable {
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
