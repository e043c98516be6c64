/*
 * Holds the result part of a room-history response: the list of history entries, a count kept as a
 * string and an integer status code. With no setters, only Gson fills these fields, by reflection.
 */
package com.elrevio.messageboxcore.apis_new.modules.room_history;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("count")
    private String count;

    @SerializedName("roomHistory")
    private List<RoomHistoryItem> roomHistory;

    @SerializedName("statusCode")
    private int statusCode;

    public String getCount() {
        return count;
    }

    public List<RoomHistoryItem> getRoomHistory() {
        return roomHistory;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
