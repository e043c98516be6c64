/*
 * Gson-mapped body of a reopen reply, carrying chat and request ids, a status code, a message,
 * assignment and access flags, and a list of chat data items, all read through getters only.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.reopen;

import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("internalChatId")
    private String internalChatId;
    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives: a string becomes a
     * String, a number a Double, and callers must cast.
     */
    @SerializedName("orderId")
    private Object orderId;
    /**
     * A primitive int, so a missing statusCode reads as 0 rather than null.
     */
    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("message")
    private String message;
    /**
     * These flags are primitive booleans and read as false when their keys are absent.
     */
    @SerializedName("isGroupAutoAssign")
    private boolean isGroupAutoAssign;
    @SerializedName("isAutoAssign")
    private boolean isAutoAssign;
    @SerializedName("hasUserAccess")
    private boolean hasUserAccess;
    /**
     * Stays null, not empty, when the data key is missing.
     */
    @SerializedName("data")
    private List<RequestUpdateChatDataItem> data;

    public List<RequestUpdateChatDataItem> getData() {
        return data;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getMessage() {
        return message;
    }

    public Object getOrderId() {
        return orderId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isHasUserAccess() {
        return hasUserAccess;
    }

    public boolean isIsAutoAssign() {
        return isAutoAssign;
    }

    public boolean isIsGroupAutoAssign() {
        return isGroupAutoAssign;
    }
}
