/*
 * Chat message details returned inside the close reply: Gson fills the message text, internal chat
 * id, message id and UTC time string, and every field has a getter and a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {

    @Expose
    @SerializedName("chatMessage")
    private String chatMessage;

    @Expose
    @SerializedName("internalChatId")
    private String internalChatId;

    @Expose
    @SerializedName("messageId")
    private String messageId;

    /**
     * Holds the time as the raw string from the utcTme key, with no parsing.
     */
    @Expose
    @SerializedName("utcTme")
    private String utcTme;

    public String getChatMessage() {
        return chatMessage;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUtcTme() {
        return utcTme;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUtcTme(String utcTme) {
        this.utcTme = utcTme;
    }

}
