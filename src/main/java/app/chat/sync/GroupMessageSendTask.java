package app.chat.sync;

import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;

import org.json.JSONObject;

/**
 * Stores one group message that came in over the socket, updates the group's chat row and raises
 * its notification, on the service's worker thread.
 */
public class GroupMessageSendTask implements Runnable {
    private final GMMChatService service;
    private final String messageId;
    private final String messageType;
    private final JSONObject message;
    private final String[] text;
    private final String chatId;
    private final String senderId;
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String chatType;
    private final String title;
    private final String rawData;

    public GroupMessageSendTask(GMMChatService service, String messageId, String messageType, JSONObject message,
                                String[] text, String chatId, String senderId, String groupId, String groupName,
                                String groupType, String chatType, String title, String rawData) {
        this.service = service;
        this.messageId = messageId;
        this.messageType = messageType;
        this.message = message;
        this.text = text;
        this.chatId = chatId;
        this.senderId = senderId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.chatType = chatType;
        this.title = title;
        this.rawData = rawData;
    }

    @Override
    public void run() {
        GMMChatService.forwardChatEvent(service, messageId, messageType, message, text, chatId, senderId,
                groupId, groupName, groupType, chatType, title, rawData);
    }
}
