/*
 * Gson-mapped wrapper that carries the message object found under the chatInfo key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ChatData {

    @SerializedName("chatInfo")
    private ChatMessage chatInfo;

    public ChatMessage getChatInfo() {
        return chatInfo;
    }
}
