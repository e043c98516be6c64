/*
 * Inserts chat messages into the same table ChatMessageStore reads, and marks chat requests as
 * read. The Context lives in a static field that each getInstance(ctx) call overwrites, so
 * getInstance must run before insertMessage or markRequestRead. All callers share whichever
 * context was passed last. insertMessage mirrors ChatMessageStore's insert, but also writes the
 * media URL columns and logs insert errors instead of throwing them.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.provider.DbUris;

import app.util.AppLog;
import app.util.DateTimeUtils;

public class ChatMessageWriter {

    private static ChatMessageWriter instance = new ChatMessageWriter();
    /**
     * Shared by every caller. It stays null until the first getInstance call, and both instance
     * methods dereference it.
     */
    private static Context context;

    public static ChatMessageWriter getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new ChatMessageWriter();
        }
        return instance;
    }

    public void insertMessage(ChatMessage message) {
        // Messages without an id are dropped silently, since the id is the duplicate-check key.
        if (message.getMessageId() == null) return;

        Cursor chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES_URI, null,
                "chat_msg_id=?", new String[]{message.getMessageId()}, null);
        int count = 0;
        if (chatCursor != null) {
            count = chatCursor.getCount();
            chatCursor.close();
        } else return;

        // A null cursor or an existing row with the same id, in any chat, ends the call without
        // writing.
        if (count != 0) return;
        // Insert messages
        ContentValues cv = new ContentValues();
        cv.put("chat_id", message.getChatId());
        cv.put("chat_msg",
                message.getChatMessage());
        cv.put("chat_img",
                message.getChatImage());
        cv.put("from_or_me",
                message.getFromOrMe());
        cv.put("butler_or_customer",
                message.getButlerOrCustomer());
        if (message.getTime() == null) {
            message.setTime(DateTimeUtils.currentLocalTimestampMillis());

        }
        if (message.getTimeStamp() == 0) {
            // keep only "yyyy-MM-dd HH:mm:ss" of the stored time
            String tempTime = message.getTime().substring(0, 19).replace('T', ' ');
            message.setTime(tempTime);
            long mStamp = DateTimeUtils.parseMillisOrNow(message.getTime());
            message.setTimeStamp(mStamp);
        } else {
            // Same rule as ChatMessageStore: a non-zero timeStamp wins, and time is rebuilt from
            // it in UTC form.
            message.setTime(DateTimeUtils.formatUtcTimestampMillis(message.getTimeStamp()));
        }
        cv.put("time",
                message.getTime());

        cv.put("time_stamp",
                "" + message.getTimeStamp());
        cv.put("seriel_no",
                message.getSerialNo());
        cv.put("chat_msg_id",
                message.getMessageId());
        cv.put("chat_img_file_name",
                message.getChatImageFileName());
        cv.put("chat_img_path",
                message.getImagePath());
        cv.put("chat_msg_read_unread",
                message.isRead() ? "read" : "UnRead");

        cv.put("send_status",
                message.getSendStatus());

        cv.put("dum_two",
                message.getChatMediaType());
        cv.put("dum_four",
                message.getMediaDuration());
        cv.put("dum_five",
                message.getMediaSize());
        cv.put("latitude",
                message.getLatitude());
        cv.put("longitude",
                message.getLongitude());
        cv.put("dum_three",
                message.getMediaOriginalName());

        cv.put("location_address",
                message.getLocationAddress());
        if (message.getMetadataFlag() == 1) {
            cv.put("meatadata_flag", message.getMetadataFlag());
            cv.put("metadata_event_type", message.getEventType());
            cv.put("metadata_content", message.getChatMetadata());
        }
        cv.put("chat_sender", message.getChatSender());
        cv.put("dum_one", message.getOriginUserId());
        cv.put("parent_message_id", message.getParentMessageId());
        cv.put("reply_to_message_id", message.getReplyToMessageId());

        // The three URL columns are written only when the original URL is set; the signed URL and
        // expiry then go in even if null.
        if (message.getMediaOriginalUrl() != null) {
            cv.put("original_url", message.getMediaOriginalUrl());
            cv.put("signed_url", message.getMediaSignedUrl());
            cv.put("url_expiry", message.getMediaSignedUrlExpiry());
        }
        // Insert failures are logged and swallowed, so the caller gets no signal that the message
        // was not stored.
        try {
            context.getContentResolver().insert(DbUris.CHAT_MESSAGES_URI, cv);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sets request_read_unread to "Read" on every request row whose requested_chat_id matches,
     * using the context from the latest getInstance call.
     */
    public void markRequestRead(String chatId) {
        ContentValues values = new ContentValues();
        values.put("request_read_unread", "Read");
        context.getContentResolver().update(DbUris.CHAT_REQUESTS_URI, values,
                "requested_chat_id=?",
                new String[]{chatId});
    }

}
