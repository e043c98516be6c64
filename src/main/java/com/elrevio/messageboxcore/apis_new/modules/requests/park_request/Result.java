package com.elrevio.messageboxcore.apis_new.modules.requests.park_request;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Body of the park reply; message tells whether parking was sent for approval.
 */
public class Result implements Serializable {

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("data")
    private Data data;

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }
}
