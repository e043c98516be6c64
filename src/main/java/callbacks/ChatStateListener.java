package callbacks;

/**
 * Marks the open chat screen (OneToOneChatActivity.chatStateListener holds the one showing).
 */
public interface ChatStateListener {
}
