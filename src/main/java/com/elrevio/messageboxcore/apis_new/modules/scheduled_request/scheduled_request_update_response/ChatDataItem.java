/*
 * Holds one chat entry read from JSON: chat metadata, internal chat id, message text, message id
 * and request id, all strings set by Gson from the named keys. Getters and setters only copy the
 * values, and toString prints most of them.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ChatDataItem implements Serializable {
    /**
     * Declared as a string, so the metadata must arrive as JSON text; a nested object under this
     * key makes the Gson parse fail.
     */
    @SerializedName("chatMetaData")
    private String chatMetaData;

    @SerializedName("internalChatId")
    private String internalChatId;

    @SerializedName("message")
    private String message;

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("requestId")
    private String requestId;

    public String getChatMetaData() {
        return chatMetaData;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setChatMetaData(String chatMetaData) {
        this.chatMetaData = chatMetaData;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        // Leaves out chatMetaData and lists the fields from requestId back to message, so two
        // items differing only in metadata print the same.
        return
                "ChatDataItem{" +
                        "requestId = '" + requestId + '\'' +
                        ",messageId = '" + messageId + '\'' +
                        ",internalChatId = '" + internalChatId + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
