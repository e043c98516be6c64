package chat;

import app.chat.model3.ChatDetails;

/**
 * Tap on a guest conversation of the guest chat dashboard list.
 */
public interface ChatActions {
    void onConversationClick(String module, ChatDetails conversation, int position);
}
