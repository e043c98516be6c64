/*
 * Envelope for the cleaned-rooms reply; result resolves to the Result class of this same package,
 * which lists the rooms, while status and version stay as text.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.clean_rooms;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CleanedRoomsResponse implements Serializable {

    @SerializedName("result")
    private Result result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
