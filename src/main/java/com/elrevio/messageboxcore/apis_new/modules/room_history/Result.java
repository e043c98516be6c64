package com.elrevio.messageboxcore.apis_new.modules.room_history;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * Result for room history. The count is a string here, while the scheduled-request Result of the
 * same simple name uses an int.
 */
public class Result implements Serializable {

    @c_2("count")
    private String count;

    @c_2("roomHistory")
    private List<RoomHistoryItem> roomHistory;

    @c_2("statusCode")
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
