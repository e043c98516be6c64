/*
 * Holds the chat message and its id returned inside a checklist submit result. Both fields carry
 * @Expose, so they are kept when Gson is built to skip fields without that annotation, and setters
 * let code fill or change them.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.checklist_submit_response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatData implements Serializable {
    @SuppressWarnings("unused")
    public ChatData() {
    }

    @Expose
    @SerializedName(value = "chatMessage")
    private String chatMessage;

    @Expose
    @SerializedName(value = "messageId")
    private String messageId;

    public String getChatMessage() {
        return chatMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
