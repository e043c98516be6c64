/*
 * Gson model for a chat item: five string fields, each bound to the JSON key of the same name and
 * readable only through a getter.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public class ChatDataItem2 {

     @SerializedName("requestId")
     private String requestId;

     @SerializedName("messageId")
     private String messageId;

     @SerializedName("internalChatId")
     private String internalChatId;

     @SerializedName("message")
     private String message;

    /**
     * Kept as a raw string; any structure inside it is not parsed here.
     */
    @SerializedName("chatMetaData")
    private String chatMetaData;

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

    /**
     * Prints requestId, messageId, internalChatId and message; chatMetaData is left out of the
     * text.
     */
    @Override
    public String toString(){
        return
                "ChatDataItem{" +
                        "requestId = '" + requestId + '\'' +
                        ",messageId = '" + messageId + '\'' +
                        ",internalChatId = '" + internalChatId + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
