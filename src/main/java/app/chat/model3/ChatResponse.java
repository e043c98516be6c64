package app.chat.model3;

import json.JsonField;

/**
 * Top-level envelope of the chat list response; the chats sit under result.data.
 */
public class ChatResponse {

    @JsonField("version")
    private String version;

    @JsonField("result")
    private ChatListResult result;

    @JsonField("status")
    private String status;

    public ChatListResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
