/*
 * Reads and writes chat messages and chat summary rows through the ContentResolver at the DbUris
 * URIs. queryMessages turns message rows into ChatItem objects. It pages backwards through a chat
 * using the ChatHelper itself as the paging cursor: updatedAt holds the oldest loaded timestamp
 * and extra holds that row's message id. insertMessageIfAbsent normalises a ChatMessage's time
 * fields and stores it unless its id already exists. The remaining methods update read state and
 * create or refresh the chat summary row.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat3.ChatHelper;
import app.provider.DbUris;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

public class ChatMessageStore {

    private static ChatMessageStore instance = new ChatMessageStore();

    public static ChatMessageStore getInstance() {
        if (instance == null) {
            instance = new ChatMessageStore();
        }
        return instance;
    }

    /**
     * Passes 0 as lastMessageTimestamp. In new-messages mode with a positive updatedAt, this
     * filters on time_stamp > 0. In older-page mode the argument is ignored.
     */
    public List loadMessages(Context context, ChatHelper requestedChat, boolean showNewMessages) {
        return queryMessages(context, requestedChat, showNewMessages, 0L);
    }

    /**
     * Two modes. With showNewMessages true, it filters on chat id and, if updatedAt is positive,
     * on time_stamp above lastMessageTimestamp; no sort order is given. With it false, it takes at
     * most 25 rows newest-first, older than updatedAt when that is positive, then reverses them
     * and moves the ChatHelper's paging state back.
     */
    public List queryMessages(Context context, ChatHelper requestedChat, boolean showNewMessages, long lastMessageTimestamp) {
        Cursor chatCursor;
        // Rows whose chat_msg is null are never returned in either mode.
        String selection = "chat_id=? AND chat_msg NOT NULL";
        String sortOrder = null;

        // Both values are overwritten on every row, so after the loop they hold the last row read.
        // In descending order that is the oldest message of the page.
        long lastTimeStamp = 0;
        List chatList = new ArrayList();
        String lastMessageId = null;
        List<String> args = new ArrayList<>();

        if (showNewMessages) {
            args.add(requestedChat.getChatId());
            if (requestedChat.getUpdatedAt() > 0) {
                selection = "chat_id=? AND chat_msg NOT NULL" + " AND " + "time_stamp" + ">?";
                args.add(String.valueOf(lastMessageTimestamp));
            }
        } else {
            args.add(requestedChat.getChatId());
            if (requestedChat.getUpdatedAt() > 0) {
                selection = "chat_id=? AND chat_msg NOT NULL" + " AND " + "time_stamp" + "<?";
                args.add(String.valueOf(requestedChat.getUpdatedAt()));
            }
            // The row cap is carried inside the sort-order string. The ascending order callers see
            // comes from the reversal near the end of the method.
            sortOrder = "time_stamp DESC LIMIT '25'";
        }

        String[] selectionArgs = args.toArray(new String[args.size()]);

        if (((selectionArgs.length == 2) && (selectionArgs[1] == null))) {
            chatCursor = null;
        } else chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES_URI, null, selection, selectionArgs, sortOrder);


        // If the provider returns no cursor, the result is an empty list and requestedChat is left
        // unchanged.
        if (chatCursor != null) {
            chatCursor.moveToFirst();
            int count = chatCursor.getCount();
            // moveToFirst has already positioned on the first row, so the do-while reads it before
            // advancing; count 0 skips the loop entirely.
            if (count > 0) {
                do {
                    // These column names must match those written by insertMessageIfAbsent and
                    // ChatMessageWriter.insertMessage. getColumnIndexOrThrow throws
                    // IllegalArgumentException for a name the cursor lacks.
                    int serialNo = chatCursor.getInt(chatCursor.getColumnIndexOrThrow("seriel_no"));
                    String messageText = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_msg"));
                    String chatTime = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "time"));
                    String imageUrl = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_img"));

                    String imageFileName = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_img_file_name"));
                    String imagePath = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_img_path"));
                    lastMessageId = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_msg_id"));
                    int fromOrMe = chatCursor.getInt(chatCursor.getColumnIndexOrThrow(
                            "from_or_me"));
                    int sendStatus = chatCursor.getInt(chatCursor.getColumnIndexOrThrow(
                            "send_status"));

                    // Neither value is stored. Both are derived from from_or_me: 1 gives "me" and
                    // 1, with decoded text; anything else gives "from" and 2, with the text as
                    // stored.
                    int seenOrNot;
                    String senderType;
                    String chatSender = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_sender"));
                    String originUserId = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "dum_one"));

                    // own messages are stored encoded
                    if (fromOrMe == 1) {
                        messageText = Base64Utils.decodeBase64(messageText);
                        senderType = "me";
                        seenOrNot = 1;
                    } else {
                        senderType = "from";
                        seenOrNot = 2;
                    }
                    String readUnread = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "chat_msg_read_unread"));
                    String mediaType = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "dum_two"));
                    String originalMediaName = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "dum_three"));

                    String mediaDuration = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "dum_four"));
                    String mediaSize = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "dum_five"));

                    String latitude = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "latitude"));
                    String longitude = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "longitude"));
                    String address = chatCursor.getString(chatCursor.getColumnIndexOrThrow(
                            "location_address"));
                    int metadataFlag = chatCursor.getInt(chatCursor.getColumnIndexOrThrow("meatadata_flag"));
                    String parentMessageId = chatCursor.getString(chatCursor.getColumnIndexOrThrow("parent_message_id"));
                    String replyToMessageId = chatCursor.getString(chatCursor.getColumnIndexOrThrow("reply_to_message_id"));
                    String mediaOriginalUrl = chatCursor.getString(chatCursor.getColumnIndexOrThrow("original_url"));
                    String mediaSignedUrl = chatCursor.getString(chatCursor.getColumnIndexOrThrow("signed_url"));
                    String mediaUrlExpiry = chatCursor.getString(chatCursor.getColumnIndexOrThrow("url_expiry"));


                    // Read as a long even though the insert paths put it as a string. Example for
                    // an older page: rows stamped 900 down to 660 leave 660 here, so the next call
                    // asks for time_stamp < 660.
                    lastTimeStamp = chatCursor.getLong(chatCursor.getColumnIndexOrThrow(
                            "time_stamp"));
                    // Only the ChatItem gets the display-formatted time; the stored time column is
                    // not changed.
                    String dateTime = DateTimeUtils.toDisplayDateTime(chatTime);

                    ChatItem chatItem = new ChatItem(
                            lastMessageId,
                            seenOrNot, serialNo, messageText, dateTime, senderType, imageUrl,
                            imageFileName, readUnread, sendStatus, imagePath);
                    chatItem.setMediaOriginalUrl(mediaOriginalUrl);
                    chatItem.setMediaSignedUrl(mediaSignedUrl);
                    chatItem.setMediaSignedUrlExpiry(mediaUrlExpiry);
                    chatItem.setOriginUserId(originUserId);
                    chatItem.setChatMediaType(mediaType);
                    chatItem.setMediaDuration(mediaDuration);
                    chatItem.setMediaOriginalName(originalMediaName);
                    chatItem.setMediaSize(mediaSize);
                    chatItem.setLatitude(latitude);
                    chatItem.setLongitude(longitude);
                    chatItem.setLocationAddress(address);
                    chatItem.setReplyToMessageId(replyToMessageId);
                    // The metadata columns are read only when the flag is 1. For other rows the
                    // ChatItem keeps whatever defaults it has for those fields.
                    if (metadataFlag == 1) {
                        chatItem.setMetadataFlag(metadataFlag);
                        chatItem.setEventType(chatCursor.getString(chatCursor.getColumnIndexOrThrow("metadata_event_type")));
                        chatItem.setChatMetadata(chatCursor.getString(chatCursor.getColumnIndexOrThrow("metadata_content")));
                    }

                    // A null or empty sender is not passed on, so the ChatItem keeps its own
                    // default.
                    if (!StringUtils.isEmptyOrNull(chatSender)) {
                        chatItem.setChatSender(chatSender);
                    }
                    chatItem.setParentMessageId(parentMessageId);

                    chatList.add(chatItem);

                } while (chatCursor.moveToNext());
            }
            chatCursor.close();
        }

        // The paging state advances only in older-page mode and only when rows came back. An empty
        // page leaves updatedAt as it was, so later calls ask for the same range again.
        if (!chatList.isEmpty() && !showNewMessages) {
            requestedChat.setUpdatedAt(lastTimeStamp);
            requestedChat.setExtra(lastMessageId);
        }

        // Turns the newest-first page into oldest-to-newest order. New-messages results are
        // returned in the order the provider gave them.
        if (!showNewMessages) Collections.reverse(chatList);

        return chatList;
    }

    /**
     * Returns 0 when no row matches or the cursor is null; if several rows share the id in that
     * chat, the first row's stamp is used. Rows with null chat_msg are not matched.
     */
    public long getMessageTimeStamp(Context context, String messageId, ChatHelper requestedChat) {
        long stamp = 0L;
        Cursor chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES_URI, null,
                "chat_id=? AND chat_msg_id =? AND chat_msg NOT NULL",
                new String[]{requestedChat.getChatId(), messageId}, null);

        if (chatCursor != null) {
            int count = chatCursor.getCount();
            if (count > 0) {
                chatCursor.moveToFirst();

                stamp = chatCursor.getLong(chatCursor.getColumnIndexOrThrow(
                        "time_stamp"));
            }
            chatCursor.close();
        }

        return stamp;
    }


    public void saveMessage(Context context, ChatMessage message) {
        insertMessageIfAbsent(context, message, false);
    }

    /**
     * The duplicate check matches chat_msg_id in every chat, not only the message's own chat, and
     * an existing row is left untouched. If the provider returns no cursor, nothing is inserted.
     */
    public void insertMessageIfAbsent(Context context, ChatMessage message, boolean showLogs) {
        Cursor chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES_URI, null,
                "chat_msg_id=?", new String[]{message.getMessageId()}, null);
        if (chatCursor == null) return;

        int count = chatCursor.getCount();
        chatCursor.close();

        if (count != 0) return;

        // Insert messages
        ContentValues chatMessageValues = new ContentValues();
        chatMessageValues.put("chat_id", message.getChatId());
        chatMessageValues.put("chat_msg", message.getChatMessage());
        chatMessageValues.put("chat_img", message.getChatImage());
        chatMessageValues.put("from_or_me", message.getFromOrMe());
        chatMessageValues.put("butler_or_customer", message.getButlerOrCustomer());

        // Mutates the caller's message: a missing time becomes the current local timestamp. Then
        // either timeStamp is parsed from time, or time is rebuilt from a non-zero timeStamp.
        if (message.getTime() == null) message.setTime(DateTimeUtils.currentLocalTimestampMillis());
        if (message.getTimeStamp() == 0) {
            try {
                message.setTimeStamp(DateTimeUtils.parseUtcMillis(message.getTime()));
            } catch (Exception e) {
                // If parsing fails, the error is logged and timeStamp stays 0, so the row is
                // stored with "0" and sorts as the oldest message.
                AppLog.logError(e);
            }
        } else {
            message.setTime(DateTimeUtils.formatUtcTimestampMillis(message.getTimeStamp()));
        }

        chatMessageValues.put("time", message.getTime());
        // Stored as the decimal string of the long; queryMessages reads it with getLong and
        // compares it against string selection arguments.
        chatMessageValues.put("time_stamp", "" + message.getTimeStamp());
        chatMessageValues.put("seriel_no", message.getSerialNo());
        chatMessageValues.put("chat_msg_id", message.getMessageId());
        chatMessageValues.put("chat_img_file_name", message.getChatImageFileName());
        chatMessageValues.put("chat_img_path", message.getImagePath());
        // The lowercase "read" matches what markMessagesRead writes to this column.
        chatMessageValues.put("chat_msg_read_unread", message.isRead() ? "read" : "UnRead");
        chatMessageValues.put("send_status", message.getSendStatus());

        chatMessageValues.put("dum_two", message.getChatMediaType());
        chatMessageValues.put("dum_four", message.getMediaDuration());
        chatMessageValues.put("dum_five", message.getMediaSize());
        chatMessageValues.put("latitude", message.getLatitude());
        chatMessageValues.put("longitude", message.getLongitude());

        chatMessageValues.put("dum_three", message.getMediaOriginalName());

        chatMessageValues.put("location_address", message.getLocationAddress());
        // When the flag is not 1, the three metadata columns are omitted and take whatever the
        // provider gives missing columns.
        if (message.getMetadataFlag() == 1) {
            chatMessageValues.put("meatadata_flag", message.getMetadataFlag());
            chatMessageValues.put("metadata_event_type", message.getEventType());
            chatMessageValues.put("metadata_content", message.getChatMetadata());
        }
        chatMessageValues.put("chat_sender", message.getChatSender());
        chatMessageValues.put("dum_one", message.getOriginUserId());
        chatMessageValues.put("parent_message_id", message.getParentMessageId());
        chatMessageValues.put("reply_to_message_id", message.getReplyToMessageId());
        // Unlike ChatMessageWriter.insertMessage, no original_url, signed_url or url_expiry values
        // are written, and an exception from the insert reaches the caller.
        context.getContentResolver().insert(DbUris.CHAT_MESSAGES_URI,
                chatMessageValues);
    }

    /**
     * Changes only chat rows still marked "UnRead", setting them to "Read" and resetting
     * unread_count to 0. The chats table uses capitalised values, while the messages table uses
     * lowercase "read".
     */
    public void markChatAsRead(Context context, String chatId) {
        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "Read");
        values.put("unread_count", 0);
        context.getContentResolver().update(DbUris.CHATS_URI, values,
                "chat_id=? AND " +
                        "chat_read_unread=?",
                new String[]{chatId, "UnRead"});
    }

    /**
     * Every message of the chat is set to "read", whatever its current state; the chat row itself
     * is not touched.
     */
    public void markMessagesRead(Context context, String chatId) {
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "read");
        context.getContentResolver().update(DbUris.CHAT_MESSAGES_URI, values, "chat_id=?",
                new String[]{chatId});
    }

    /**
     * Tries an update by chat id first. Only if no row changed does it add identity columns and
     * insert a new row. The insert branch calls equalsIgnoreCase on chatType, so chatType must be
     * non-null there, though the update path does not use it.
     */
    public void upsertChat(Context context, String text, String chatType, ChatHelper requestedChat) {
        ContentValues chatValues = new ContentValues();
        chatValues.put("chat_read_unread", "Read");
        chatValues.put("chat_content", text);
        chatValues.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        chatValues.put("msg_count", 1);

        int count = context.getApplicationContext().getContentResolver().update(DbUris.CHATS_URI,
                chatValues,
                "chat_id=?",
                new String[]{requestedChat.getChatId()});

        if (count <= 0) {
            chatValues.put("chat_id", requestedChat.getChatId());
            chatValues.put("chat_category_id", -1);
            chatValues.put("chat_status", "Closed");
            chatValues.put("msg_count", 1);
            chatValues.put("chat_origin_user_name", AppPreferences2.getInstance(context).getUsername());
            // "USER" in any case fills the target-user columns from requestedChat; any other type
            // fills the group name, id and scope instead.
            if (chatType.equalsIgnoreCase("USER")) {
                chatValues.put("chat_dest_user_name",
                        requestedChat.getTargetUserName());
                chatValues.put("chat_target_user_id",
                        requestedChat.getTargetUserId());
                chatValues.put("chat_dest_user_first_name",
                        requestedChat.getTargetFirstName());
                chatValues.put("chat_dest_user_last_name",
                        requestedChat.getTargetLastName());
            } else {
                chatValues.put("chat_target_group_name",
                        requestedChat.getTargetGroupName());
                chatValues.put("chat_target_group_id", requestedChat.getTargetGroupId());
                chatValues.put("chat_target_group_type", requestedChat.getChatScope());
            }
            chatValues.put("chat_type", chatType);

            try {
                context.getContentResolver().insert(DbUris.CHATS_URI, chatValues);
            } catch (Exception e) {
                // A failed insert is logged and not rethrown, so the caller cannot tell whether
                // the chat row exists.
                AppLog.logException(e);
            }
            chatValues.clear();
        }
    }
}
