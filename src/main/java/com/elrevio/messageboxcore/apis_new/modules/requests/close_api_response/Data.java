package com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response;

import java.io.Serializable;

import serialization.StringEncoder;
import serialization.JsonField;

/**
 * Message data returned by the close call; each field carries StringEncoder.
 */
public class Data implements Serializable {

    @StringEncoder
    @JsonField("chatMessage")
    private String chatMessage;

    @StringEncoder
    @JsonField("internalChatId")
    private String internalChatId;

    @StringEncoder
    @JsonField("messageId")
    private String messageId;

    /**
     * Field and JSON key are both spelled utcTme; renaming either would break the mapping.
     */
    @StringEncoder
    @JsonField("utcTme")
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
