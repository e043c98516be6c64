package com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests;

import java.io.Serializable;
import java.util.List;

import serialization.StringEncoder;
import serialization.JsonField;

/**
 * List result of the closed-requests call.
 */
public class Result implements Serializable {

    @StringEncoder
    @JsonField("statusCode")
    private Integer statusCode;

    /**
     * Boxed and sent as its own field, so it is null when absent and need not equal the list size.
     */
    @StringEncoder
    @JsonField("count")
    private Integer count;

    @StringEncoder
    @JsonField("message")
    private String message;

    /**
     * Starts null and stays null unless the JSON carries closedRequest; callers check before
     * iterating.
     */
    @StringEncoder
    @JsonField("closedRequest")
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
