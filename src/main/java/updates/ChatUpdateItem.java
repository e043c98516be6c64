package updates;

import com.google.gson.annotations.SerializedName;

/**
 * One chat message produced by a log book status update; eventData is its event JSON as text,
 * or null for a plain message.
 */
public class ChatUpdateItem {

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("message")
    private String message;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("eventData")
    private String eventData;

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEventData() {
        return eventData;
    }
}
