/*
 * Holds a JSON reply made of a list of this package's ChatDataItem entries, a message and a
 * numeric status code, filled by Gson through the serialized key names.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    @SerializedName("chatData")
    private List<ChatDataItem> chatData;

    @SerializedName("message")
    private String message;

    /**
     * Reads 0 when the key is absent, which cannot be told apart from a status of 0 in the reply.
     */
    @SerializedName("statusCode")
    private int statusCode;

    public List<ChatDataItem> getChatData() {
        return chatData;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setChatData(List<ChatDataItem> chatData) {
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
        // Each chat entry prints through ChatDataItem.toString, so entry metadata does not appear
        // in this output.
        return
                "Result{" +
                        "chatData = '" + chatData + '\'' +
                        ",message = '" + message + '\'' +
                        ",statusCode = '" + statusCode + '\'' +
                        "}";
    }
}
