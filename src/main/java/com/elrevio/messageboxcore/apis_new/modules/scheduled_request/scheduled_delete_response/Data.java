/*
 * Holds one message record from a JSON reply: its text, message id, UTC time string and an
 * internal chat id of open type. Gson sets the fields by their serialized names, and the accessors
 * only read and write them.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_delete_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {
    @SerializedName("chatMessage")
    private String chatMessage;

    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a string gives a String, a
     * number gives a Double and a nested object gives a map, so callers must check the type before
     * casting.
     */
    @SerializedName("internalChatId")
    private Object internalChatId;

    @SerializedName("messageId")
    private String messageId;

    /**
     * Kept as the raw string from the JSON; nothing here parses or checks it as a time.
     */
    @SerializedName("utcTime")
    private String utcTime;

    public String getChatMessage() {
        return chatMessage;
    }

    public Object getInternalChatId() {
        return internalChatId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setInternalChatId(Object internalChatId) {
        this.internalChatId = internalChatId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public String toString() {
        // Lists the fields in reverse of their declaration order, starting with utcTime.
        return
                "Data{" +
                        "utcTime = '" + utcTime + '\'' +
                        ",messageId = '" + messageId + '\'' +
                        ",internalChatId = '" + internalChatId + '\'' +
                        ",chatMessage = '" + chatMessage + '\'' +
                        "}";
    }
}
