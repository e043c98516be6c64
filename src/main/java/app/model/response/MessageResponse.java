package app.model.response;

import json.JsonField;

/**
 * Payload of a response result. Only the chat fields have getters; the other mapped fields are
 * read by nothing shown here.
 */
public class MessageResponse {
    public String getChatMessage() {
        return chatMessage;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public String getChatMetaData() {
        return chatMetaData;
    }

    @JsonField("statusCode")
    private int statusCode;
    @JsonField("assignedUserId")
    private String assignedUserId;
    @JsonField("updatedRowCount")
    private String updatedRowCount;
    @JsonField("message")
    private String message;
    @JsonField("requestId")
    private String requestId;
    @JsonField("chatMessageId")
    private String chatMessageId;
    @JsonField("chatMessage")
    private String chatMessage;
    @JsonField("chatMetaData")
    private String chatMetaData;
}
