package history;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a guest chat's history ("chathistory" of getCustomerChatHistory), as the chat
 * server sends it: the text and its translation are Base64 encoded.
 */
public class ChatHistoryItem {
    @SerializedName("messageid")
    private String messageId;
    @SerializedName("userid")
    private String userId;
    @SerializedName("sender")
    private String sender;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("message")
    private String message;
    @SerializedName("translatedmessage")
    private String translatedMessage;
    @SerializedName("chatmedia")
    private String chatMedia;
    @SerializedName("chatmedianame")
    private String chatMediaName;
    @SerializedName("chatmediasize")
    private String chatMediaSize;
    @SerializedName("chatmediatype")
    private String chatMediaType;
    @SerializedName("chatmetadata")
    private String chatMetadata;

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSender() {
        return sender;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getTranslatedMessage() {
        return translatedMessage;
    }

    public String getChatMedia() {
        return chatMedia;
    }

    public String getChatMediaName() {
        return chatMediaName;
    }

    public String getChatMediaSize() {
        return chatMediaSize;
    }

    public String getChatMediaType() {
        return chatMediaType;
    }

    public String getChatMetadata() {
        return chatMetadata;
    }
}
