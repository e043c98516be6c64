/*
 * Holds the JSON reply for one scheduled request. It carries the request itself as a nested
 * ScheduledRequestItem, plus a status code, a message, a watcher id and an access flag, all filled
 * by Gson from the named keys.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    /**
     * Reads false whenever the key is absent, because Gson leaves missing primitives at their
     * default; its getter is named isHasUserAccess.
     */
    @SerializedName("hasUserAccess")
    private boolean hasUserAccess;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply carries no requestData object, so callers should check it before reading
     * its fields.
     */
    @SerializedName("requestData")
    private ScheduledRequestItem requestData;

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("watcherId")
    private String watcherId;

    public String getMessage() {
        return message;
    }

    public ScheduledRequestItem getRequestData() {
        return requestData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getWatcherId() {
        return watcherId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestData(ScheduledRequestItem requestData) {
        this.requestData = requestData;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
    }

    public boolean isHasUserAccess() {
        return hasUserAccess;
    }

    public void setHasUserAccess(boolean hasUserAccess) {
        this.hasUserAccess = hasUserAccess;
    }
}
