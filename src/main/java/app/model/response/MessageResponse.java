/*
 * Gson target for the result object inside ApiResponse, holding a status code, assigned user, row
 * count, message, request id and chat data. Only the three chat fields have getters.
 * updatedRowCount is read as a String rather than a number.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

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

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("assignedUserId")
    private String assignedUserId;
    @SerializedName("updatedRowCount")
    private String updatedRowCount;
    @SerializedName("message")
    private String message;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("chatMessageId")
    private String chatMessageId;
    @SerializedName("chatMessage")
    private String chatMessage;
    @SerializedName("chatMetaData")
    private String chatMetaData;
}
