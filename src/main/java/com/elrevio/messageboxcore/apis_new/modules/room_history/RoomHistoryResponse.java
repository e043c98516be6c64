/*
 * Wraps a room-history reply: the Result holding entries and the count, plus top-level status and
 * version strings. Callers only read it, since it has no setters.
 */
package com.elrevio.messageboxcore.apis_new.modules.room_history;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RoomHistoryResponse implements Serializable {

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
