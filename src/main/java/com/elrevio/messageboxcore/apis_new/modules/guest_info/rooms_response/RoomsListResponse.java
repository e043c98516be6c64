/*
 * Top-level envelope of the rooms list reply: Gson puts the payload under result and keeps status
 * and version as plain text for the caller to check.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RoomsListResponse implements Serializable {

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
