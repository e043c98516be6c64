package app.chat.sync;

import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;

import org.json.JSONObject;

/**
 * Stores one request-chat message that came in over the socket and raises its notification, on
 * the service's worker thread.
 */
public class UserToUserSendTask implements Runnable {
    private final GMMChatService service;
    private final String messageId;
    private final String messageType;
    private final JSONObject message;
    private final String[] text;
    private final String chatId;
    private final String userId;
    private final String title;
    private final String rawData;

    public UserToUserSendTask(GMMChatService service, String messageId, String messageType, JSONObject message,
                              String[] text, String chatId, String userId, String title, String rawData) {
        this.service = service;
        this.messageId = messageId;
        this.messageType = messageType;
        this.message = message;
        this.text = text;
        this.chatId = chatId;
        this.userId = userId;
        this.title = title;
        this.rawData = rawData;
    }

    @Override
    public void run() {
        GMMChatService.dispatchAgentMessage(service, messageId, messageType, message, text, chatId, userId, title, rawData);
    }
}
