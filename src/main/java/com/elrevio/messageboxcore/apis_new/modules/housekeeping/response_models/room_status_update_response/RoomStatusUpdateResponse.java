/*
 * Wraps a room-status update reply as its result object plus top-level status and version strings;
 * with no setters, Gson fills the fields directly.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.room_status_update_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class RoomStatusUpdateResponse implements Serializable
{
    /**
     * Resolves to the Result class of this same package, not the other Result types.
     */
    @SerializedName("result")
    private Result result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public Result getResult() { return result; }
    public String getStatus() { return status; }
    public String getVersion() { return version; }
}
