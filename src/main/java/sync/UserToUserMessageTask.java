package sync;

import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;

import org.json.JSONObject;

/**
 * Stores one one-to-one message that came in over the socket and raises its notification, on the
 * service's worker thread.
 */
public class UserToUserMessageTask implements Runnable {
    private final GMMChatService service;
    private final String messageId;
    private final String messageType;
    private final JSONObject message;
    private final String text;
    private final String chatId;
    private final String senderId;
    private final String senderName;
    private final String firstName;
    private final String lastName;
    private final String title;
    private final String rawData;

    public UserToUserMessageTask(GMMChatService service, String messageId, String messageType, JSONObject message,
                                 String text, String chatId, String senderId, String senderName, String firstName,
                                 String lastName, String title, String rawData) {
        this.service = service;
        this.messageId = messageId;
        this.messageType = messageType;
        this.message = message;
        this.text = text;
        this.chatId = chatId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.rawData = rawData;
    }

    @Override
    public void run() {
        service.handleUserToUserMessage(messageId, messageType, message, text, chatId, senderId, senderName,
                firstName, lastName, title, rawData);
    }
}
