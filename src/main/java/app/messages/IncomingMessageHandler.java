/*
 * Turns JSON chat events into local database rows, covering one-to-one messages, group messages,
 * broadcast messages and group membership updates, and then notifies the rest of the app. Each
 * public handler follows the same path: parse the payload, Base64-decode the text, stop early if
 * the message id is already stored, pull out media fields by media type, and save a ChatMessage.
 * It then upserts a summary row in the inbox table through one of the private upsert helpers. The
 * handlers share no fields; all state lives behind content provider URIs. Every step catches and
 * logs its own exceptions, so a bad payload is dropped quietly rather than passed to the caller.
 */
package app.messages;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.model.TicketHeader;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.ChatMessageWriter;
import app.chat.sync.MessageBoxStore;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls; each handler takes the Context and
 * the raw JSON text as arguments.
 */
public class IncomingMessageHandler {

    /**
     * Records a truncated message by inserting a row with status "open" for its chat id and
     * message id into the truncated-list table. It is called only when a handler finds a
     * truncation marker in the decoded text. A failing insert is logged and the caller carries on,
     * so the message is still saved without this row.
     */
    private void insertOpenStatus(Context context, String chatId, String messageId) {
        try {
            ContentValues values = new ContentValues();
            values.put("chatid", chatId);
            values.put("messageid", messageId);
            values.put("status", "open");
            context.getContentResolver().insert(DbUris.truncatedListUri, values);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Returns every contact row except the current user as TicketHeader objects, which
     * handleGroupUpdate matches against member ids. The list is raw and holds only TicketHeader,
     * so callers cast each element. There is no catch here, so a parse or column error leaves the
     * method and is logged by the caller.
     */
    private ArrayList loadContacts(Context context) {
        ArrayList transactionList = new ArrayList();
        Cursor cursor = context.getContentResolver().query(DbUris.CONTACTS_URI, null, null, null, null);
        // A null cursor yields an empty list, so no group members match later.
        if (cursor == null) return transactionList;

        // The count check matters because the do-while reads a row before testing moveToNext,
        // which would fail on an empty cursor.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String contactsId = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_id"));
                String contactsName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_name"));
                String contactsFirstName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_first_name"));
                String contactsLastName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_name"));
                String contactsDepartment = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_dpt"));
                String image = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_profile_image"));
                // The display name is rebuilt from its parts when possible, for example first
                // "Ann" and last "Lee" gives "Ann Lee", last only gives "Lee", and with neither
                // the stored contatcs_name is kept.
                if (!StringUtils.isEmptyOrNull(contactsFirstName) && !StringUtils.isEmptyOrNull(contactsLastName)) {
                    contactsName = contactsFirstName + " " + contactsLastName;
                } else if (StringUtils.isEmptyOrNull(contactsFirstName) && !StringUtils.isEmptyOrNull(contactsLastName)) {
                    contactsName = contactsLastName;
                } else if (StringUtils.isEmptyOrNull(contactsLastName) && !StringUtils.isEmptyOrNull(contactsFirstName)) {
                    contactsName = contactsFirstName;
                }
                // Trimming removes stray spaces when the stored name or one of the parts has
                // padding.
                contactsName = contactsName.trim();
                String status = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_status"));
                // The id is parsed before the current-user check, so a non-numeric id in any row,
                // including the user's own, throws and ends the whole load.
                int id = Integer.parseInt(contactsId);
                // The current user is not listed among the contacts
                if (!contactsId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                    TicketHeader t1 = new TicketHeader(id, contactsName, status, contactsDepartment, image);
                    t1.setFirstName(contactsFirstName);
                    t1.setLastName(contactsLastName);
                    transactionList.add(t1);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return transactionList;
    }

    /**
     * Keeps the inbox row for a broadcast chat up to date: it raises unread_count by one and sets
     * the latest content and time, or creates the row when none exists yet. Unlike the group and
     * user variants, it does not track msg_count or color_code.
     */
    private void upsertBroadcastChat(Context context, String chatId, String groupId, String groupName, String groupType, String chatContent, int categoryId) {
        try {
            int unreadCount = 0;
            // The current unread count is read first because the provider update below writes an
            // absolute value, not an increment.
            Cursor cursor = context.getContentResolver().query(DbUris.butlerInboxUri, null, "chat_id=?", new String[]{chatId}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
                }
                cursor.close();
            }

            ContentValues values = new ContentValues();
            values.put("chat_read_unread", "UnRead");
            values.put("chat_content", chatContent);
            values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
            // For example, an existing unread_count of 4 becomes 5; with no row the value starts
            // from 0.
            values.put("unread_count", unreadCount + 1);

            // An update is tried first. A result of zero rows means the chat has no inbox row yet,
            // so the same values are completed with identity fields and inserted.
            int result = context.getContentResolver().update(DbUris.butlerInboxUri, values, "chat_id=?", new String[]{chatId});
            if (result <= 0) {
                values.put("chat_status", "group");
                values.put("chat_id", chatId);
                values.put("chat_type", "BROADCAST");
                values.put("chat_target_group_id", groupId);
                values.put("chat_target_group_name", groupName);
                values.put("chat_target_group_type", groupType);
                values.put("chat_category_id", categoryId);
                // A new row always starts with one unread message, whatever was computed above.
                values.put("unread_count", 1);
                context.getContentResolver().insert(DbUris.butlerInboxUri, values);
            }
            values.clear();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Marks the request linked to this chat as unread and stores the latest text and local time as
     * its description. When no request has this requested_chat_id the update matches nothing and
     * no row is created.
     */
    private void markRequestUnread(Context context, String chatId, String chatContent) {
        try {
            ContentValues values = new ContentValues();
            values.put("request_read_unread", "UnRead");
            values.put("description", chatContent);
            values.put("time", DateTimeUtils.currentLocalDateTimeString());
            context.getContentResolver().update(DbUris.REQUESTS_URI, values, "requested_chat_id=?", new String[]{chatId});
            values.clear();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Upserts the inbox row for a user-to-group chat. It increments both unread_count and
     * msg_count, and on first sight creates the row with the caller's chat type, the group
     * identity and a random color code.
     */
    private void upsertGroupChat(Context context, String chatId, String groupId, String groupName, String groupType, String chatContent, String chatType) {
        try {
            int unreadCount = 0;
            int msgCount = 0;
            Cursor cursor = context.getContentResolver().query(DbUris.butlerInboxUri, null, "chat_id=?", new String[]{chatId}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));

                    msgCount = cursor.getInt(cursor.getColumnIndexOrThrow("msg_count"));
                }
                cursor.close();
            }

            ContentValues values = new ContentValues();
            values.put("chat_read_unread", "UnRead");
            values.put("chat_content", chatContent);
            values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
            values.put("unread_count", unreadCount + 1);
            // For example, a row with unread_count 2 and msg_count 7 is updated to 3 and 8.
            values.put("msg_count", msgCount + 1);

            int result = context.getContentResolver().update(DbUris.butlerInboxUri, values, "chat_id=?", new String[]{chatId});
            if (result <= 0) {
                values.put("chat_status", "group");
                values.put("chat_id", chatId);
                values.put("chat_type", chatType);
                values.put("chat_target_group_id", groupId);
                values.put("chat_target_group_name", groupName);
                values.put("chat_target_group_type", groupType);
                values.put("unread_count", 1);
                values.put("msg_count", 1);
                SecureRandom secureRandom = new SecureRandom();
                // nextInt(34) gives 0 to 33, and only 33 is folded by the modulo to 1, so stored
                // codes range from 0 to 32 with 1 twice as likely.
                int colorCode = secureRandom.nextInt(34);
                if (colorCode > 32) colorCode = colorCode % 32;
                values.put("color_code", colorCode);
                context.getContentResolver().insert(DbUris.butlerInboxUri, values);
            }
            values.clear();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Upserts the inbox row for a one-to-one chat. Existing rows get the same counter increments
     * as group chats, and a new row also records the sender's names, the local user's name and the
     * sender id as target.
     */
    private void upsertUserChat(Context context, String chatId, String chatContent, String name, String firstName, String lastName, String userId) {
        try {
            int unreadCount = 0;
            int msgCount = 0;
            Cursor cursor = context.getContentResolver().query(DbUris.butlerInboxUri, null, "chat_id=?", new String[]{chatId}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));

                    msgCount = cursor.getInt(cursor.getColumnIndexOrThrow("msg_count"));
                }
                cursor.close();
            }

            ContentValues values = new ContentValues();
            values.put("chat_read_unread", "UnRead");
            values.put("chat_content", chatContent);
            values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
            values.put("unread_count", unreadCount + 1);
            values.put("msg_count", msgCount + 1);

            int result = context.getContentResolver().update(DbUris.butlerInboxUri, values, "chat_id=?", new String[]{chatId});
            if (result <= 0) {
                // A new user chat row starts with status "Closed" and type "USER"; chat_time is
                // put again with a freshly read time, which replaces the value set before the
                // update.
                values.put("chat_status", "Closed");
                values.put("chat_id", chatId);
                values.put("chat_type", "USER");
                values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
                values.put("chat_origin_user_name", name);
                values.put("chat_origin_user_first_name", firstName);
                values.put("chat_origin_user_last_name", lastName);
                // The destination name is the logged-in user's name from preferences, since these
                // rows describe messages received by this device.
                values.put("chat_dest_user_name", AppPreferences2.getInstance(context).getUsername());
                values.put("chat_target_user_id", userId);
                // Category and request fields get the literal text "null" and id -1 rather than
                // SQL NULL, so code reading these rows sees those values for chats without a
                // request.
                values.put("chat_category_name", "null");
                values.put("chat_category_id", -1);
                values.put("request_id", "null");
                values.put("unread_count", 1);
                values.put("msg_count", 1);
                SecureRandom secureRandom = new SecureRandom();
                int colorCode = secureRandom.nextInt(34);
                if (colorCode > 32) colorCode = colorCode % 32;
                values.put("color_code", colorCode);
                context.getContentResolver().insert(DbUris.butlerInboxUri, values);
            }
            values.clear();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stores an incoming chat message, which is then marked as already read, and flags the related
     * request as unread. The path is parse, duplicate check, media extraction, truncation
     * handling, save, an optional scheduled-message write, and finally the request update. Missing
     * required keys or invalid metadata end the method through the outer catch with nothing saved.
     */
    public void handleChatMessage(Context context, String response) {
        try {
            String userId = null;
            JSONObject jsonObject = new JSONObject(response);
            // The message text arrives Base64-encoded and is decoded before any checks on its
            // content.
            String message = Base64Utils.decodeBase64(jsonObject.getString("message"));
            String messageId = jsonObject.getString("messageid");
            String chatId = jsonObject.getString("chatid");
            String media_type = "Text", media = null, media_fileName = null,
                    audioDuration = null, mediaSize = null, latitude = null,
                    longitude = null, mediaOriginalName = "", locationAddress = "";
            // Without a chatmediatype key the message is treated as plain "Text" and no media
            // fields are read.
            if (jsonObject.has("chatmediatype"))
                media_type = jsonObject.getString("chatmediatype");
            userId = jsonObject.getString("userid");

            MessageBoxStore mb = MessageBoxStore.create(context);
            // Message ids already present in the message box store are ignored, so a repeated
            // delivery of the same event does not create a second row.
            boolean recordExists = mb.chatMessageExists(context, messageId);
            if (recordExists) return;

            // Media parsing has its own catch, so a missing media key only leaves the media fields
            // at their defaults and the text message is still saved.
            try {
                if (media_type.equalsIgnoreCase("Image")) {
                    media = jsonObject.getString("chatmedia");
                    // An image with empty, null or one-character data is replaced by a fixed
                    // embedded string, so image rows always carry some payload.
                    if (StringUtils.isEmptyOrNull(media) || media.length() < 2) {
                        media = "/9j/4AAQSkZJRgABAQEASABIAAD/2wCEAAYEBQYFBAYGBQYHBwYIChAKCgkJChQODwwQFxQYGBcUFhYaHSUfGhsjHBYWICwgIyYnKSopGR8tMC0oMCUoKSgBBwcHCggKEwoKEygaFhooKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKP/AABEIAAoACgMBIgACEQEDEQH/xABQAAEBAAAAAAAAAAAAAAAAAAABCBABAQADAAAAAAAAAAAAAAAAABEBIUEBAQEAAAAAAAAAAAAAAAAAAAABEQEAAAAAAAAAAAAAAAAAAAAA/9oADAMBAAIRAxEAPwCb8SaFHCg//9k=";
                    }

                    if (!jsonObject.isNull("chatmedianame")) {
                        media_fileName = jsonObject.getString("chatmedianame");
                    }
                } else if (media_type.equalsIgnoreCase("pdf") || media_type.equalsIgnoreCase("doc") ||
                        media_type.equalsIgnoreCase("excel") || media_type.equalsIgnoreCase("audio") ||
                        media_type.equalsIgnoreCase("location")) {
                    // These document, audio and location types require both chatmedia and
                    // chatmedianame; if either is missing the remaining optional fields below are
                    // skipped.
                    media = jsonObject.getString("chatmedia");
                    media_fileName = jsonObject.getString("chatmedianame");
                    // Each optional field is read only when its key is present; otherwise it keeps
                    // null, or "" for the original name and address.
                    if (jsonObject.has("audioduration")) audioDuration = jsonObject.getString("audioduration");
                    if (jsonObject.has("chatmediasize")) mediaSize = jsonObject.getString("chatmediasize");
                    if (jsonObject.has("latitude")) latitude = jsonObject.getString("latitude");
                    if (jsonObject.has("longitude")) longitude = jsonObject.getString("longitude");
                    if (jsonObject.has("originalmedianame"))
                        mediaOriginalName = jsonObject.getString("originalmedianame");
                    if (jsonObject.has("locationaddress")) locationAddress = jsonObject.getString("locationaddress");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

            // A missing timestamp is saved as 0.
            long timestamp = 0;
            if (jsonObject.has("timestamp")) {
                timestamp = jsonObject.getLong("timestamp");
            }

            // Blank decoded text ends processing here: nothing is saved and the request row is not
            // updated.
            if (!StringUtils.isBlank(message)) {
                // A truncated message carries this marker
                if (message.contains("(&<<&)")) {
                    // The marker is replaced with the localized truncation notice, and the message
                    // is recorded for later retrieval via insertOpenStatus.
                    message = message.replace("(&<<&)", context.getString(R.string.message_truncated));
                    insertOpenStatus(context, chatId, messageId);
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setChatId(chatId);
                chatMessage.setMessageId(messageId);
                chatMessage.setChatMessage(message);
                chatMessage.setChatImage(media);
                chatMessage.setChatImageFileName(media_fileName);
                chatMessage.setFromOrMe(0);
                chatMessage.setButlerOrCustomer(0);
                chatMessage.setSerialNo(1);
                // This handler saves the message as read, while the group and user-to-user
                // handlers save theirs as unread.
                chatMessage.setRead(true);
                chatMessage.setSendStatus(3);
                // The sender id is stored twice, as extra data and as origin user id; the second
                // read of "userid" returns the same value.
                chatMessage.setExtraData(userId);
                chatMessage.setOriginUserId(jsonObject.getString("userid"));

                chatMessage.setChatMediaType(media_type);
                chatMessage.setMediaDuration(audioDuration);
                chatMessage.setMediaSize(mediaSize);
                chatMessage.setLatitude(latitude);
                chatMessage.setLongitude(longitude);
                chatMessage.setMediaOriginalName(mediaOriginalName);
                chatMessage.setLocationAddress(locationAddress);

                chatMessage.setTimeStamp(timestamp);

                // Metadata is stored only when the key is present and non-empty, and its optional
                // eventType field defaults to "".
                if (jsonObject.has("chatmetadata") && !StringUtils.isEmptyOrNull(jsonObject.getString("chatmetadata"))) {
                    chatMessage.setMetadataFlag(1);
                    chatMessage.setChatMetadata(jsonObject.getString("chatmetadata"));
                    // Invalid metadata JSON throws here, before saveMessage, so the whole message
                    // is dropped and only logged.
                    JSONObject metaDataJson = new JSONObject(jsonObject.getString("chatmetadata"));
                    String eventType = metaDataJson.has("eventType") ? metaDataJson.getString("eventType") : "";
                    chatMessage.setEventType(eventType);
                }
                ChatMessageStore.getInstance().saveMessage(context, chatMessage);

                // When isScheduled is true the same message is also inserted through
                // ChatMessageWriter, in addition to the regular save above.
                if (jsonObject.has("isScheduled")) {
                    boolean isScheduled = jsonObject.getBoolean("isScheduled");
                    if (isScheduled)
                        ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
                }

                // The request description gets the text after marker replacement, so it shows the
                // truncation notice rather than the raw marker.
                markRequestUnread(context, chatId, message);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Applies a group change event to the my-groups table and then always acknowledges it by
     * starting GMMChatService. A users count of zero renames or creates the group row. A positive
     * count upserts one row per listed member who is also a known contact. The acknowledgement
     * runs in its own try after the update, so it is sent even when parsing or the database work
     * failed.
     */
    public void handleGroupUpdate(Context context, String response) {
        // Starts as "" so the acknowledgement can still be built when parsing fails before the id
        // is read.
        String messageId = "";
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                messageId = jsonObject.getString("messageid");

                int targetChatGroupId = jsonObject.getInt("targetchatgroupid");
                String groupName = jsonObject.getString("groupname");
                int usersCount = jsonObject.getInt("userscount");
                String groupAdmin = jsonObject.getString("groupadmin");
                ContentValues values;

                // A count of zero touches only the group name, and inserts a row with default
                // colour and creator when no row with this group id exists.
                if (usersCount == 0) {
                    values = new ContentValues();
                    values.put("my_groups_name", groupName);

                    int updateCount = context.getContentResolver().update(DbUris.MY_GROUPS_URI, values, "my_groups_id=?",
                            new String[]{targetChatGroupId + ""});
                    if (updateCount <= 0) {
                        values.put("my_groups_id", targetChatGroupId);
                        values.put("my_groups_name", groupName);
                        values.put("group_colour_code", 1);
                        values.put("my_groups_created_by", groupAdmin);
                        context.getContentResolver().insert(DbUris.MY_GROUPS_URI, values);
                    }
                } else if (usersCount > 0) {
                    // Member ids come from the first object of the "groupuser" array, whose keys
                    // are the string indexes "0", "1" and so on.
                    JSONArray groupUsers = jsonObject.getJSONArray("groupuser");
                    JSONObject arrayObject = groupUsers.getJSONObject(0);
                    Set<Integer> userIds = new HashSet<>();
                    // For example, a usersCount of 2 with {"0":"12","1":"40"} gives the set {12,
                    // 40}; a count larger than the keys present throws and aborts the update.
                    for (int i = 0; i < usersCount; i++) {
                        int userId = Integer.parseInt(arrayObject.getString(i + ""));
                        userIds.add(userId);
                    }

                    // Only members found in the local contacts get rows, and loadContacts leaves
                    // out the current user, so neither unknown users nor this user are added here.
                    ArrayList contacts = loadContacts(context);
                    for (int i = 0; i < contacts.size(); i++) {
                        TicketHeader ticketHeader = (TicketHeader) contacts.get(i);
                        if (userIds.contains(ticketHeader.getId())) {
                            String memberId = ticketHeader.getId() + "";
                            String memberName = ticketHeader.getFullName();
                            String memberFirstName = ticketHeader.getFirstName();
                            String memberLastName = ticketHeader.getLastName();

                            values = new ContentValues();
                            values.put("my_groups_name", groupName);
                            values.put("my_groups_type", "PRIVATE");
                            values.put("my_groups_member_name", memberName);
                            values.put("my_groups_member_fname", memberFirstName);
                            values.put("my_groups_member_lname", memberLastName);
                            values.put("my_groups_created_by", groupAdmin);

                            // Rows are keyed by the pair of group id and member id, so a repeated
                            // event updates names and creator in place instead of duplicating
                            // members.
                            int updateCount = context.getContentResolver().update(DbUris.MY_GROUPS_URI, values, "my_groups_id=? AND " +
                            "my_groups_member_id=?", new String[]{targetChatGroupId + "", memberId});

                            // A member without an existing row is inserted with group colour code
                            // 1.
                            if (updateCount <= 0) {
                                values.put("my_groups_id", targetChatGroupId);
                                values.put("my_groups_member_id", memberId);
                                values.put("group_colour_code", 1);
                                values.put("my_groups_created_by", groupAdmin);
                                context.getContentResolver().insert(DbUris.MY_GROUPS_URI, values);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The acknowledgement carries the message id and this user's id as JSON and is delivered
        // by starting GMMChatService with the event name "userToUserReceived".
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips a null value instead of throwing, so a missing user id in preferences
            // only omits that key.
            jsonObject.putOpt("messageId", messageId);
            jsonObject.putOpt("userId", AppPreferences2.getInstance(context).getUserId());

            Intent intent = new Intent(context, GMMChatService.class);
            intent.putExtra("eventname", "userToUserReceived");
            intent.putExtra("userToUserReceived", jsonObject.toString());
            context.startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stores an incoming broadcast or group message and upserts the broadcast inbox row for its
     * chat. Unlike the other handlers it turns "<br/>" into newlines, requires a timestamp,
     * converts it to a UTC string for storage, and saves through the provider-level
     * ChatMessageStore. Media problems or a missing required key end processing with nothing
     * saved.
     */
    public void handleGroupMessage(Context context, String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = Base64Utils.decodeBase64(jsonObject.getString("message"));
                // Server line breaks arrive as "<br/>" tags and are turned into newline characters
                // before storage and before the inbox summary is written.
                message = message.replaceAll("<br/>", "\n");

                String targetChatGroupType = jsonObject.getString("targetchatgrouptype");
                String messageId = jsonObject.getString("messageid");
                String chatId = jsonObject.getString("chatid");
                String media = null, media_fileName = null;

                String userId = jsonObject.getString("userid");

                MessageBoxStore mb = MessageBoxStore.create(context);
                boolean recordExists = mb.chatMessageExists(context, messageId);
                // A message id already present in the store ends processing without any writes.
                if (recordExists) return;

                try {
                    /* To handle group images */
                    if (!jsonObject.isNull("chatmediatype")) {
                        if (!jsonObject.isNull("chatmedia")) {
                            media = jsonObject.getString("chatmedia");
                            // Here only empty or null media is swapped for the fixed embedded
                            // string; a one-character value is kept.
                            if (StringUtils.isEmptyOrNull(media)) {
                                media = "/9j/4AAQSkZJRgABAQEASABIAAD/2wCEAAYEBQYFBAYGBQYHBwYIChAKCgkJChQODwwQFxQYGBcUFhYaHSUfGhsjHBYWICwgIyYnKSopGR8tMC0oMCUoKSgBBwcHCggKEwoKEygaFhooKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKP/AABEIAAoACgMBIgACEQEDEQH/xABQAAEBAAAAAAAAAAAAAAAAAAABCBABAQADAAAAAAAAAAAAAAAAABEBIUEBAQEAAAAAAAAAAAAAAAAAAAABEQEAAAAAAAAAAAAAAAAAAAAA/9oADAMBAAIRAxEAPwCb8SaFHCg//9k=";
                            }
                        }
                        if (!jsonObject.isNull("chatmedianame")) {
                            media_fileName = jsonObject.getString("chatmedianame");
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    // Unlike the other handlers, any error while reading media drops the whole
                    // message.
                    return;
                }

                // A missing, null or empty targetcategoryid gives category 0; a non-numeric value
                // throws and is logged by the outer catch.
                int categoryId = 0;
                if (!jsonObject.isNull("targetcategoryid") && !jsonObject.getString("targetcategoryid").isEmpty()) {
                    categoryId = Integer.parseInt(jsonObject.getString("targetcategoryid"));
                }

                String destinationChatGroupId = jsonObject.getString("targetchatgroupid");
                String targetChatGroup = jsonObject.getString("targetchatgroup");
                if (!StringUtils.isBlank(message)) {
                    // getString has already succeeded, so this guard only catches a chatid sent as
                    // an explicit JSON null.
                    if (!jsonObject.isNull("chatid")) {
                        // getLong throws when the timestamp is missing, so such messages are
                        // logged and dropped.
                        long timestamp = jsonObject.getLong("timestamp");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // The epoch milliseconds are formatted in the device's local zone, for
                        // example "2000-01-01 12:00:00", and then converted to a UTC string by
                        // DateTimeUtils.
                        String currentDateandTime = simpleDateFormat.format(timestamp);
                        String utcTime = "";
                        try {
                            // If the conversion fails the message is still saved, with an empty
                            // time string.
                            utcTime = DateTimeUtils.localTimeToUtcString(currentDateandTime);
                        } catch (Exception e) {
                            AppLog.logDebug("gmm ", "Exception : " + e);
                        }

                        try {
                            // This handler looks for the "(&>>&)" marker, replacing it with the
                            // localized notice and recording the message as truncated.
                            if (message.contains("(&>>&)")) {
                                message = message.replace("(&>>&)", context.getString(R.string.message_truncated));
                                insertOpenStatus(context, chatId, messageId);
                            }

                            // Messages with media go through saveChatImage; the rest go through
                            // saveImageDefault with different flag values. The media and file name
                            // are passed in both cases, and may be null in the second.
                            if (!StringUtils.isEmptyOrNull(media)) {
                                app.provider.ChatMessageStore.saveChatImage(context, chatId, message, media, media_fileName,
                                        0, 0, messageId, null, false, utcTime, userId);
                            } else {
                                app.provider.ChatMessageStore.saveImageDefault(context, chatId, message, media, media_fileName,
                                        0, 1, messageId, null, true, utcTime, userId);
                            }

                            // The inbox row is updated with the possibly rewritten text, after the
                            // message itself has been saved.
                            upsertBroadcastChat(context, chatId, destinationChatGroupId, targetChatGroup, targetChatGroupType,
                                    message, categoryId);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Stores a user-to-group message, upserts the group inbox row and broadcasts the raw payload
     * to listeners of "getmymessage". Every top-level field read here is required, so a missing
     * one ends the method without saving or broadcasting. Later failures are caught inside, and
     * the broadcast is still sent.
     */
    public void handleUserToGroupMessage(Context context, String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = Base64Utils.decodeBase64(jsonObject.getString("message"));

                String targetChatGroupType = jsonObject.getString("targetchatgrouptype");
                String messageId = jsonObject.getString("messageid");
                String chatId = jsonObject.getString("chatid");
                String destinationChatGroupId = jsonObject.getString("targetchatgroupid");
                String targetChatGroup = jsonObject.getString("targetchatgroup");
                String media_type = jsonObject.getString("chatmediatype");
                String chatType = jsonObject.getString("chattype");
                String userId = jsonObject.getString("userid");


                MessageBoxStore mb = MessageBoxStore.create(context);
                boolean recordExists = mb.chatMessageExists(context, messageId);
                // A duplicate message id returns before the broadcast, so listeners are not
                // notified twice for the same message.
                if (recordExists) return;

                String media_fileName = null, audioDuration = null, media = null, mediaSize = null,
                        latitude = null, longitude = null, mediaOriginalName = "", locationAddress = "";
                // This try covers media, reply fields and saving, so an error anywhere in them
                // still reaches the broadcast below.
                try {
                    if (media_type.equalsIgnoreCase("Image")) {
                        media = jsonObject.getString("chatmedia");
                        if (StringUtils.isEmptyOrNull(media) || media.length() < 2) {
                            media = "/9j/4AAQSkZJRgABAQEASABIAAD/2wCEAAYEBQYFBAYGBQYHBwYIChAKCgkJChQODwwQFxQYGBcUFhYaHSUfGhsjHBYWICwgIyYnKSopGR8tMC0oMCUoKSgBBwcHCggKEwoKEygaFhooKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKP/AABEIAAoACgMBIgACEQEDEQH/xABQAAEBAAAAAAAAAAAAAAAAAAABCBABAQADAAAAAAAAAAAAAAAAABEBIUEBAQEAAAAAAAAAAAAAAAAAAAABEQEAAAAAAAAAAAAAAAAAAAAA/9oADAMBAAIRAxEAPwCb8SaFHCg//9k=";
                        }
                        if (!jsonObject.isNull("chatmedianame")) {
                            media_fileName = jsonObject.getString("chatmedianame");
                        }
                    } else if (media_type.equalsIgnoreCase("pdf") || media_type.equalsIgnoreCase("doc") ||
                            media_type.equalsIgnoreCase("excel") || media_type.equalsIgnoreCase("audio") ||
                            media_type.equalsIgnoreCase("location")) {
                        media = jsonObject.getString("chatmedia");
                        media_fileName = jsonObject.getString("chatmedianame");
                        if (jsonObject.has("audioduration"))
                            audioDuration = jsonObject.getString("audioduration");
                        if (jsonObject.has("chatmediasize"))
                            mediaSize = jsonObject.getString("chatmediasize");
                        if (jsonObject.has("latitude")) latitude = jsonObject.getString("latitude");
                        if (jsonObject.has("longitude")) longitude = jsonObject.getString("longitude");
                        if (jsonObject.has("originalmedianame"))
                            mediaOriginalName = jsonObject.getString("originalmedianame");
                        if (jsonObject.has("locationaddress"))
                            locationAddress = jsonObject.getString("locationaddress");
                    }

                    // Thread and reply links default to "" when the payload has no such keys.
                    String parentMessageId = jsonObject.has("parentmessageid") ? jsonObject.getString("parentmessageid") : "";
                    String replyToMessageId = jsonObject.has("replytomessageid") ? jsonObject.getString("replytomessageid") : "";

                    long timestamp = 0;
                    if (jsonObject.has("timestamp")) {
                        timestamp = jsonObject.getLong("timestamp");
                    }

                    // Blank text is neither saved nor summarized, but the broadcast is still sent.
                    if (!StringUtils.isBlank(message)) {
                        if (!jsonObject.isNull("chatid")) {

                            // This handler uses the "(&<<&)" marker and the localized truncation
                            // notice, as handleChatMessage does.
                            if (message.contains("(&<<&)")) {
                                message = message.replace("(&<<&)", context.getString(R.string.message_truncated));
                                insertOpenStatus(context, chatId, messageId);
                            }

                            try {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setChatId(chatId);
                                chatMessage.setMessageId(messageId);
                                chatMessage.setChatMessage(message);
                                chatMessage.setChatImage(media);
                                chatMessage.setChatImageFileName(media_fileName);
                                chatMessage.setFromOrMe(0);
                                chatMessage.setButlerOrCustomer(0);
                                chatMessage.setSerialNo(1);
                                // Group messages are stored as unread, matching the unread_count
                                // raised in upsertGroupChat.
                                chatMessage.setRead(false);
                                chatMessage.setSendStatus(3);
                                chatMessage.setExtraData(userId);

                                chatMessage.setChatMediaType(media_type);
                                chatMessage.setMediaDuration(audioDuration);
                                chatMessage.setMediaSize(mediaSize);
                                chatMessage.setLatitude(latitude);
                                chatMessage.setLongitude(longitude);
                                chatMessage.setMediaOriginalName(mediaOriginalName);
                                chatMessage.setLocationAddress(locationAddress);

                                chatMessage.setOriginUserId(jsonObject.getString("userid"));
                                chatMessage.setParentMessageId(parentMessageId);
                                chatMessage.setReplyToMessageId(replyToMessageId);
                                chatMessage.setTimeStamp(timestamp);

                                if (jsonObject.has("chatmetadata") && !StringUtils.isEmptyOrNull(jsonObject.getString("chatmetadata"))) {
                                    chatMessage.setMetadataFlag(1);
                                    chatMessage.setChatMetadata(jsonObject.getString("chatmetadata"));
                                    // Invalid metadata is only logged here: the flag and raw
                                    // metadata stay set and the message is still saved, with no
                                    // event type.
                                    try {
                                        JSONObject metaDataJson = new JSONObject(jsonObject.getString("chatmetadata"));
                                        String eventType = metaDataJson.has("eventType") ? metaDataJson.getString("eventType") : "";
                                        chatMessage.setEventType(eventType);
                                    } catch (JSONException e) {
                                        AppLog.logException(e);
                                    }
                                }
                                ChatMessageStore.getInstance().saveMessage(context, chatMessage);

                                // The chat type from the payload is passed on and used only if
                                // this call creates a new inbox row.
                                upsertGroupChat(context, chatId, destinationChatGroupId, targetChatGroup, targetChatGroupType,
                                        message, chatType);

                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                // The raw response is broadcast with type "onUserToGroup" under the action
                // "getmymessage".
                Intent broadCastintent = new Intent();
                broadCastintent.setAction("getmymessage");
                broadCastintent.putExtra("type", "onUserToGroup");
                broadCastintent.putExtra("response", response);
                // setPackage limits delivery to receivers in that package.
                broadCastintent.setPackage("com.caltebex.android");
                context.sendBroadcast(broadCastintent);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Stores a one-to-one message, upserts the USER inbox row with the sender's names, and
     * broadcasts the raw payload. A parse failure on any required field, or a duplicate id,
     * returns before the broadcast. Errors while building or saving the message are logged, and
     * the broadcast still follows.
     */
    public void handleUserToUserMessage(Context context, String response) {
        // The full raw payload, including the still-encoded text and any media data, is written to
        // the info log on every call.
        AppLog.logInfo("getmymessage", "onUserToUserReceived  " + response);
        try {
            String media_type, messageId, message, media_fileName = null, audioDuration = null,
                    media = null, mediaSize = null, latitude = null, longitude = null, mediaOriginalName = "", locationAddress = "";
            JSONObject jsonObject = new JSONObject(response);
            String userId = jsonObject.getString("userid");
            messageId = jsonObject.getString("messageid");
            message = Base64Utils.decodeBase64(jsonObject.getString("message"));
            String name = jsonObject.getString("username");
            String firstName = jsonObject.getString("firstname");
            String lastName = jsonObject.getString("lastname");
            String chatId = jsonObject.getString("chatid");
            media_type = jsonObject.getString("chatmediatype");
            MessageBoxStore mb = MessageBoxStore.create(context);
            boolean recordExists = mb.chatMessageExists(context, messageId);
            // Returning here skips the broadcast as well as the writes, so duplicate deliveries
            // produce no notification.
            if (recordExists) return;

            try {
                if (media_type.equalsIgnoreCase("Image")) {
                    media = jsonObject.getString("chatmedia");
                    if (StringUtils.isEmptyOrNull(media) || media.length() < 2) {
                        media = "/9j/4AAQSkZJRgABAQEASABIAAD/2wCEAAYEBQYFBAYGBQYHBwYIChAKCgkJChQODwwQFxQYGBcUFhYaHSUfGhsjHBYWICwgIyYnKSopGR8tMC0oMCUoKSgBBwcHCggKEwoKEygaFhooKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKP/AABEIAAoACgMBIgACEQEDEQH/xABQAAEBAAAAAAAAAAAAAAAAAAABCBABAQADAAAAAAAAAAAAAAAAABEBIUEBAQEAAAAAAAAAAAAAAAAAAAABEQEAAAAAAAAAAAAAAAAAAAAA/9oADAMBAAIRAxEAPwCb8SaFHCg//9k=";
                    }
                    if (!jsonObject.isNull("chatmedianame")) {
                        media_fileName = jsonObject.getString("chatmedianame");
                    }
                } else if (media_type.equalsIgnoreCase("pdf") || media_type.equalsIgnoreCase("doc") ||
                        media_type.equalsIgnoreCase("excel") || media_type.equalsIgnoreCase("audio") ||
                        media_type.equalsIgnoreCase("location")) {
                    media = jsonObject.getString("chatmedia");
                    media_fileName = jsonObject.getString("chatmedianame");
                    if (jsonObject.has("audioduration")) audioDuration = jsonObject.getString("audioduration");
                    if (jsonObject.has("chatmediasize")) mediaSize = jsonObject.getString("chatmediasize");
                    if (jsonObject.has("latitude")) latitude = jsonObject.getString("latitude");
                    if (jsonObject.has("longitude")) longitude = jsonObject.getString("longitude");
                    if (jsonObject.has("originalmedianame")) mediaOriginalName = jsonObject.getString("originalmedianame");
                    if (jsonObject.has("locationaddress")) locationAddress = jsonObject.getString("locationaddress");
                }

                String parentMessageId = jsonObject.has("parentmessageid") ? jsonObject.getString("parentmessageid") : "";
                String replyToMessageId = jsonObject.has("replytomessageid") ? jsonObject.getString("replytomessageid") : "";

                long timestamp = 0;
                if (jsonObject.has("timestamp")) {
                    timestamp = jsonObject.getLong("timestamp");
                }

                if (!StringUtils.isBlank(message)) {
                    if (message.contains("(&<<&)")) {
                        // The marker is replaced with a fixed English notice rather than the
                        // string resource used by the other handlers.
                        message = message.replace("(&<<&)", "(... message truncated.)");
                        insertOpenStatus(context, chatId, messageId);
                    }
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatImage(media);
                    chatMessage.setChatImageFileName(media_fileName);
                    chatMessage.setChatId(chatId);
                    chatMessage.setMessageId(messageId);
                    chatMessage.setChatMessage(message);
                    chatMessage.setFromOrMe(0);
                    chatMessage.setButlerOrCustomer(0);
                    chatMessage.setSerialNo(1);
                    // Saved as unread, in step with the unread_count increment in upsertUserChat.
                    chatMessage.setRead(false);
                    chatMessage.setSendStatus(3);
                    chatMessage.setExtraData(userId);

                    chatMessage.setChatMediaType(media_type);
                    chatMessage.setMediaDuration(audioDuration);
                    chatMessage.setMediaSize(mediaSize);
                    chatMessage.setLatitude(latitude);
                    chatMessage.setLongitude(longitude);
                    chatMessage.setMediaOriginalName(mediaOriginalName);
                    chatMessage.setLocationAddress(locationAddress);

                    chatMessage.setOriginUserId(jsonObject.getString("userid"));
                    chatMessage.setParentMessageId(parentMessageId);
                    chatMessage.setReplyToMessageId(replyToMessageId);
                    chatMessage.setTimeStamp(timestamp);

                    if (jsonObject.has("chatmetadata") && !StringUtils.isEmptyOrNull(jsonObject.getString("chatmetadata"))) {
                        chatMessage.setMetadataFlag(1);
                        chatMessage.setChatMetadata(jsonObject.getString("chatmetadata"));
                        // Invalid metadata throws to the inner catch, so neither the message nor
                        // the inbox row is written, but the broadcast is still sent.
                        JSONObject metaDataJson = new JSONObject(jsonObject.getString("chatmetadata"));
                        String eventType = metaDataJson.has("eventType") ? metaDataJson.getString("eventType") : "";
                        chatMessage.setEventType(eventType);
                    }
                    ChatMessageStore.getInstance().saveMessage(context, chatMessage);

                    // The inbox row gets the display text after truncation handling, with the
                    // sender's user name, first and last name as read from the payload.
                    upsertUserChat(context, chatId, message, name, firstName, lastName, userId);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } catch (Exception e) {
            AppLog.logException(e);
            // Returning from the outer catch stops a payload that could not be parsed from being
            // broadcast.
            return;
        }

        // Listeners get the untouched response with type "onUserToUser"; a send failure is only
        // logged.
        try {
            Intent broadCastintent = new Intent();
            broadCastintent.setAction("getmymessage");
            broadCastintent.putExtra("type", "onUserToUser");
            broadCastintent.putExtra("response", response);
            broadCastintent.setPackage("com.caltebex.android");
            context.sendBroadcast(broadCastintent);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
