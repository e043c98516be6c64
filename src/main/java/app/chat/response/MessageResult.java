package app.chat.response;

import json.JsonField;

/**
 * Result block of a sent message; statusCode is an int here, while ChatListResult keeps it as a
 * string.
 */
public class MessageResult {
    @JsonField("statusCode")
    private int statusCode;
    @JsonField("message")
    private String message;
    @JsonField("data")
    private String data;
    @JsonField("chatMetaData")
    private String chatMetaData;
    @JsonField("chatMessageId")
    private String chatMessageId;
    @JsonField("chatMessage")
    private String chatMessage;
    @JsonField("messageId")
    private String messageId;

    public String getChatMessage() {
        return chatMessage;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public String getChatMetaData() {
        return chatMetaData;
    }

    public String getData() {
        return data;
    }
}
