package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The chat message the server posted for the change: its id and (Base64) text.
 */
public class ChatMessage implements Serializable {
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("message")
    private String message;

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }
}
