package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The request's service area (room or area): id, name and whether it is a room.
 */
public class ServiceArea implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("isRoom")
    private boolean room;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRoom() {
        return room;
    }

    public void setRoom(boolean room) {
        this.room = room;
    }
}
