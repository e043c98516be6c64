/*
 * Carries the cleaned-rooms list, reusing RoomsItem from the get_rooms models, together with a
 * count, a message and a status code.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.clean_rooms;

import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {


    /**
     * Read independently of rooms, so nothing here ties it to rooms.size(); a missing key gives 0.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("message")
    private String message;

    @SerializedName("rooms")
    private List<RoomsItem> rooms;

    @SerializedName("statusCode")
    private int statusCode;

    public int getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    public List<RoomsItem> getRooms() {
        return rooms;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
