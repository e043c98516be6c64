package app.chat.model2;

import java.util.List;

/**
 * One page of chat history plus its status and total record count.
 */
public class ChatHistoryPage {

    @json.JsonField("statusCode")
    private int statusCode;

    @json.JsonField("watcherId")
    private int watcherId;

    @json.JsonField("message")
    private String message;

    @json.JsonField("chatHistory")
    private List<ChatMessage> chatHistory;

    @json.JsonField("chatRecordCount")
    private int chatRecordCount;

    /**
     * Returned as a raw List, so callers must cast elements to ChatMessage themselves.
     */
    public List getChatHistory() {
        return chatHistory;
    }

}
