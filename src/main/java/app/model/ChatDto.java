package app.model;

/**
 * One row of the broadcast inbox: the chat, its title, the last message with its time, the read
 * state and the count of unread messages.
 */
public class ChatDto {
    private final String chatId;
    private final int categoryId;
    private final String title;
    private String lastMessage;
    private String lastMessageTime;
    private String readStatus;
    private final String chatStatus;
    private final String targetUserId;
    private final String chatType;
    private int unreadCount;

    public ChatDto(String chatId, int categoryId, String title, String lastMessage, String lastMessageTime,
                   String readStatus, String chatStatus, String targetUserId, String chatType, int unreadCount) {
        this.chatId = chatId;
        this.categoryId = categoryId;
        this.title = title;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.readStatus = readStatus;
        this.chatStatus = chatStatus;
        this.targetUserId = targetUserId;
        this.chatType = chatType;
        this.unreadCount = unreadCount;
    }

    public String getChatId() {
        return chatId;
    }

    public String getTitle() {
        return title;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    /** Marks the chat as holding unread messages, as the stored "UnRead" state does. */
    public void markUnread() {
        this.readStatus = "UnRead";
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public String getChatType() {
        return chatType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
