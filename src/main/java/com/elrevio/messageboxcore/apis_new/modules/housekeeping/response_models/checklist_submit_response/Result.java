/*
 * Holds the reply to a checklist submission: a status code, a message, the request id and optional
 * chat data. Every field has a setter, so code can build or adjust one as well as receive it from
 * Gson.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.checklist_submit_response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    @SuppressWarnings("unused")
    public Result() {
    }

    @Expose
    @SerializedName(value = "chatData")
    private ChatData chatData;

    @Expose
    @SerializedName(value = "message")
    private String message;

    /**
     * Boxed Integer, so a missing key leaves null, and unboxing getRequestId() into an int then
     * throws NullPointerException instead of yielding 0.
     */
    @Expose
    @SerializedName(value = "requestId")
    private Integer requestId;

    @Expose
    @SerializedName(value = "statusCode")
    private Integer statusCode;

    public ChatData getChatData() {
        return chatData;
    }

    public String getMessage() {
        return message;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setChatData(ChatData chatData) {
        this.chatData = chatData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
