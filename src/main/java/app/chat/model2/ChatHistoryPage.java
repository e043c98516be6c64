/*
 * Holds one page of chat history as Gson parses it from a response's result object. Only the
 * message list is exposed; the status code, ids, message and count stay private.
 */
package app.chat.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatHistoryPage {

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("watcherId")
    private int watcherId;

    @SerializedName("message")
    private String message;

    @SerializedName("chatHistory")
    private List<ChatMessage> chatHistory;

    @SerializedName("chatRecordCount")
    private int chatRecordCount;

    /**
     * Returns the parsed list as is, or null when the JSON had no chatHistory key.
     */
    public List getChatHistory() {
        return chatHistory;
    }

}
