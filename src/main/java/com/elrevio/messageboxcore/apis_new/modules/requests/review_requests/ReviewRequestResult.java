/*
 * Holds one review-request list response as Gson fills it: the list of ReviewRequestItem entries,
 * a total and a filtered count, a message, a status code and a list of child flag strings. Each
 * field is read and written through a plain getter and setter, and toString prints only data,
 * count, message and statusCode.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.review_requests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ReviewRequestResult implements Serializable {


    @SerializedName("childFlagEnabled")
    private List<String> childFlagEnabled;

    /**
     * Both counts arrive as strings, so callers must parse them before doing any arithmetic.
     */
    @SerializedName("count")
    private String count;

    @SerializedName("data")
    private List<ReviewRequestItem> data;

    /**
     * Starts as "0", so a response without a filteredCount key reads as zero, because Gson runs
     * this initializer through the implicit no-arg constructor; an explicit null in the JSON still
     * replaces it.
     */
    @SerializedName("filteredCount")
    private String filteredCount = "0";

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    public List<String> getChildFlagEnabled() {
        return childFlagEnabled;
    }

    public String getCount() {
        return count;
    }

    public List<ReviewRequestItem> getData() {
        return data;
    }

    public String getFilteredCount() {
        return filteredCount;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setChildFlagEnabled(List<String> childFlagEnabled) {
        this.childFlagEnabled = childFlagEnabled;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(List<ReviewRequestItem> data) {
        this.data = data;
    }

    public void setFilteredCount(String filteredCount) {
        this.filteredCount = filteredCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Leaves out childFlagEnabled and filteredCount, so two results that differ only in those
        // fields print alike.
        StringBuilder builder = new StringBuilder().append("Result{data = '");
        builder.append(this.data);
        builder.append("',count = '");
        builder.append(this.count);
        builder.append("',message = '");
        builder.append(this.message);
        builder.append("',statusCode = '");
        builder.append(this.statusCode);
        builder.append("'}");
        return builder.toString();
    }
}
