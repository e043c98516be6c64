/*
 * Holds a JSON reply made of a chat-data list, a message and a numeric status code. Gson maps each
 * field from its serialized key name, and callers read the values back through the getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_assign;

import app.api.ChatDataItem2;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    @SerializedName("chatData")
    private List<ChatDataItem2> chatData;

    @SerializedName("message")
    private String message;

    /**
     * Stays 0 when the key is missing from the JSON, because Gson leaves absent fields at their
     * Java default; chatData and message stay null instead.
     */
    @SerializedName("statusCode")
    private int statusCode;

    public List<ChatDataItem2> getChatData() {
        return chatData;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setChatData(List<ChatDataItem2> chatData) {
        this.chatData = chatData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Quotes every value, the int included, so a status of 200 prints as statusCode = '200'
        // and a missing list prints as chatData = 'null'.
        return
                "Result{" +
                        "chatData = '" + chatData + '\'' +
                        ",message = '" + message + '\'' +
                        ",statusCode = '" + statusCode + '\'' +
                        "}";
    }
}
