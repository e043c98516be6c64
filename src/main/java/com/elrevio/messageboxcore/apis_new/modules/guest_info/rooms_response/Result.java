/*
 * Carries the result block of a rooms list: status code and message as text, an empty data object,
 * and the service-area room entries, all Serializable.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    /**
     * Null when the key is missing; otherwise Gson builds an ArrayList.
     */
    @SerializedName("serviceAreas")
    private List<RoomServiceAreasItem> serviceAreas;

    @SerializedName("statusCode")
    private String statusCode;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public List<RoomServiceAreasItem> getServiceAreas() {
        return serviceAreas;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
