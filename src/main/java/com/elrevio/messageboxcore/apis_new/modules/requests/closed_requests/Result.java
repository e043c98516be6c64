/*
 * Body of the closed requests reply: Gson fills the status code, count, message and the list of
 * ClosedRequest entries, and each field has a getter and a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    /**
     * Taken from the JSON as sent, not computed from closedRequest, so it need not equal that
     * list's size; it is null when the key is missing.
     */
    @Expose
    @SerializedName("count")
    private Integer count;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("closedRequest")
    private List<ClosedRequest> closedRequest = null;

    public List<ClosedRequest> getClosedRequest() {
        return closedRequest;
    }

    public Integer getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns an Integer; unboxing a null value into an int throws NullPointerException.
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    public void setClosedRequest(List<ClosedRequest> closedRequest) {
        this.closedRequest = closedRequest;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

}
