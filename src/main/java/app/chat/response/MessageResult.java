/*
 * Gson model for the body of a message call, holding a status code, message text, and the ids,
 * metadata and content of the chat message concerned.
 */
package app.chat.response;

import com.google.gson.annotations.SerializedName;

public class MessageResult {
    /**
     * Parsed as an int here, unlike the String statusCode in ChatListResult, so a non-numeric JSON
     * value makes Gson fail with a parse error.
     */
    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private String data;
    @SerializedName("chatMetaData")
    private String chatMetaData;
    @SerializedName("chatMessageId")
    private String chatMessageId;
    @SerializedName("chatMessage")
    private String chatMessage;
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("userId")
    private String userId;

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

    /** The user the request now belongs to (the one who accepted it). */
    public String getUserId() {
        return userId;
    }
}
