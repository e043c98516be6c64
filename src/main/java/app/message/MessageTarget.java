package app.message;

/**
 * The user and message a socket receipt refers to.
 */
public class MessageTarget {
    private final String userId;
    private final String messageId;

    public MessageTarget(String userId, String messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessageId() {
        return messageId;
    }
}
