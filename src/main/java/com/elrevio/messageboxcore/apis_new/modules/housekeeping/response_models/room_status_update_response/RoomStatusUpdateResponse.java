package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.room_status_update_response;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class RoomStatusUpdateResponse implements Serializable
{
    /**
     * Envelope for the room status update reply; the result is null when the key is absent.
     */
    @JsonField("result")
    private Result result;

    @JsonField("status")
    private String status;

    @JsonField("version")
    private String version;

    public Result getResult() { return result; }
    public String getStatus() { return status; }
    public String getVersion() { return version; }
}
