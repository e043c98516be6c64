/*
 * Holds the result part of a scheduled-request response: the list of schedule request items, a
 * count, a message and a status code. Here count is an int, and every field has a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    /**
     * Parsed as an int, so a missing key leaves 0, and a non-numeric value in the JSON makes Gson
     * throw instead of storing it.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("message")
    private String message;

    /**
     * Stays null, not empty, when the key is missing, so callers must check it before iterating.
     */
    @SerializedName("scheduleRequest")
    private List<ScheduleRequestItem> scheduleRequest;

    @SerializedName("statusCode")
    private int statusCode;

    public int getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    public List<ScheduleRequestItem> getScheduleRequest() {
        return scheduleRequest;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setScheduleRequest(List<ScheduleRequestItem> scheduleRequest) {
        this.scheduleRequest = scheduleRequest;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
