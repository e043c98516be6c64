/*
 * Callback for chat events: a sent message, a selected ChatItem, and a received message that
 * carries its timestamps, its ChatItem and the raw JSONObject payload.
 */
package app.callbacks;

import com.elrevio.messageboxcore.models.ChatItem;

import org.json.JSONObject;

public interface  ChatEventListener{
    void onMessageSent(String chatId, String nodeName, String message, String messageType, String currentTimestamp, String ts);

    void onChatItemSelected(ChatItem chatItem);

    void onChatMessageReceived(String chatId, String nodeName, String message, String messageType, String currentTimestamp, long timestamp, ChatItem chatItem, JSONObject chatMessage);
}
