/*
 * Gson model for the outer chat list response, holding the version, a status string and a nested
 * ChatListResult with the chats.
 */
package app.chat.model3;

import com.google.gson.annotations.SerializedName;

public class ChatResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("result")
    private ChatListResult result;

    @SerializedName("status")
    private String status;

    public ChatListResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
