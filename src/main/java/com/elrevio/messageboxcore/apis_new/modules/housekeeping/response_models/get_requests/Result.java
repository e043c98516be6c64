/*
 * Wraps one Gson-parsed housekeeping response: a status code, message and count, alongside a list
 * of HKRequestItem rows and a list of HKQueuedAllocation entries. Absent keys leave both ints at 0
 * and the lists and message null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("statusCode")
    private int statusCode;

    /**
     * count is parsed on its own, and nothing here keeps it equal to data.size().
     */
    @SerializedName("count")
    private int count;

    @SerializedName("data")
    private List<HKRequestItem> data;

    @SerializedName("queuedAllocation")
    private List<HKQueuedAllocation> queuedAllocation;

    @SerializedName("message")
    private String message;

    public int getCount() {
        return count;
    }

    /**
     * Returns the parsed list itself, or null when the payload had no "data" key.
     */
    public List<HKRequestItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public List<HKQueuedAllocation> getQueuedAllocation() {
        return queuedAllocation;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<HKRequestItem> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQueuedAllocation(List<HKQueuedAllocation> queuedAllocation) {
        this.queuedAllocation = queuedAllocation;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
