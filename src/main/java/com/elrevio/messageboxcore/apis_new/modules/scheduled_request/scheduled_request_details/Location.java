package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The request's company location: id and name.
 */
public class Location implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
