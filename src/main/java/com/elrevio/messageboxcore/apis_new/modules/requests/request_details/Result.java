/*
 * Wraps one decoded response: a status code and message, plus open request data or closed-request
 * data, tags, a watcher id and mention details. Like the request item, it is a Gson-bound holder
 * whose accessors only read or replace fields.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import mentions.MentionDetails;

public class Result implements Serializable {

    /**
     * Final, null-initialised and without a setter, so this class never gives it a list. getTags
     * returns that same list object, or null.
     */
    @Expose
    @SerializedName("tags")
    private final ArrayList<Tag> tags = null;
    @Expose
    @SerializedName("hasUserAccess")
    private String hasUserAccess;
    @Expose
    @SerializedName("requestData")
    private RequestDataItem requestData;
    @SerializedName("closedRequestData")
    private ClosedRequestDataItem closedRequestData;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * A boxed Integer, so it is null when the key is missing, and unboxing it into an int then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;
    @Expose
    @SerializedName("watcherId")
    private String watcherId;
    @SerializedName("mentionDetails")
    private MentionDetails mentionDetails;

    public ClosedRequestDataItem getClosedRequestData() {
        return closedRequestData;
    }

    public String getHasUserAccess() {
        return hasUserAccess;
    }

    public MentionDetails getMentionDetails() {
        return mentionDetails;
    }

    public String getMessage() {
        return message;
    }

    public RequestDataItem getRequestData() {
        return requestData;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getWatcherId() {
        return watcherId;
    }

    public void setClosedRequestData(ClosedRequestDataItem closedRequestData) {
        this.closedRequestData = closedRequestData;
    }

    public void setHasUserAccess(String hasUserAccess) {
        this.hasUserAccess = hasUserAccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestData(RequestDataItem requestData) {
        this.requestData = requestData;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
    }
}
