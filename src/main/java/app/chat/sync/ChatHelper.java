/*
 * Supplies a shared helper that hands out a fallback image string, turns a JSON object into a
 * MessageTarget, and writes or refreshes a chat row through the content resolver. getInstance
 * builds the instance on first use and keeps the Context from that first call.
 */
package app.chat.sync;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.provider.DbUris;
import app.util.AppLog;
import app.util.DateTimeUtils;

import app.message.MessageTarget;

public class ChatHelper {
    Context context;
    public static ChatHelper instance = null;

    public ChatHelper(Context context) {
        this.context = context;
    }

    /**
     * Fallback image data returned by getDefaultImage; ChatMessageSendTask uses it when a new
     * image message arrives with no usable media.
     */
    String defaultImage = "/9j/4AAQSkZJRgABAQEASABIAAD/2wCEAAYEBQYFBAYGBQYHBwYIChAKCgkJChQODwwQFxQYGBcUFhYaHSUfGhsjHBYWICwgIyYnKSopGR8tMC0oMCUoKSgBBwcHCggKEwoKEygaFhooKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKP/AABEIAAoACgMBIgACEQEDEQH/xABQAAEBAAAAAAAAAAAAAAAAAAABCBABAQADAAAAAAAAAAAAAAAAABEBIUEBAQEAAAAAAAAAAAAAAAAAAAABEQEAAAAAAAAAAAAAAAAAAAAA/9oADAMBAAIRAxEAPwCb8SaFHCg//9k=";

    public String getDefaultImage() {
        return defaultImage;
    }

    /**
     * Synchronized so two first calls cannot build two instances; any Context passed after the
     * first call is ignored.
     */
    public static synchronized ChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatHelper(context);
        }
        return instance;
    }


    /**
     * A missing "targetuserid" becomes an empty string, but a missing "messageid" throws, is
     * logged, and makes this return null, so callers must handle null.
     */
    public MessageTarget createMessageTarget(JSONObject object) {
        MessageTarget messageTarget = null;
        try {
            messageTarget = new MessageTarget(object.has("targetuserid") ? object.getString("targetuserid") : "",
                    object.getString("messageid"));
        } catch (JSONException e) {
            AppLog.logError(e);
        }
        return messageTarget;
    }


    /**
     * Adds the chat row of a request created while offline, under its local chat id, unless a
     * row with that id exists already.
     */
    public void insertChat(Context context, String chatId, String internalChatId, String title, String chatType,
                           String message, int categoryId) {
        // The rows are written through the Context passed to this method, not the one stored in
        // the helper.
        ContentValues values = new ContentValues();
        values.put("chat_content", message);
        values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        values.put("chat_target_group_id", internalChatId);
        values.put("chat_target_group_name", title);
        // Update first: an existing row only gets its text, time and group fields refreshed; when
        // no row matches, the id, type, category and read state with a zero unread count are added
        // and a new row is inserted.
        if (context.getContentResolver().update(DbUris.CHATS_URI, values, "chat_id=?", new String[]{chatId}) <= 0) {
            values.put("chat_id", chatId);
            values.put("chat_type", chatType);
            values.put("chat_category_id", categoryId);
            values.put("chat_read_unread", "read");
            values.put("unread_count", 0);
            context.getContentResolver().insert(DbUris.CHATS_URI, values);
        }
    }
}
