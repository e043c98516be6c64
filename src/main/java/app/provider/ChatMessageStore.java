package app.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.models.ChatItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util.AppLog;
import app.util.DateTimeUtils;

/**
 * Static helpers that insert one image or media row into the chat messages table; every method
 * skips the insert when a row with the same chat_msg_id already exists.
 */
public abstract class ChatMessageStore {
    /**
     * Media, location, metadata and reply fields come from chatItemReceive, so it must not be
     * null.
     */
    public static void saveImageMessage(Context context, String chatId, String mychatmsg, String qualityImagenew, String imageFileName,
                                        int fromOrMe, int seriel_no, String chatMsgId, String mFileTemp, boolean chatRead, String time, ChatItem chatItemReceive) {

        // A message with this id is stored only once
        Cursor mCursoremsg = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{chatMsgId}, null);
        int count = mCursoremsg.getCount();
        mCursoremsg.close();
        if (count != 0)
            return;

        ContentValues values = new ContentValues();
        values.put(
                "chat_id",
                chatId);
        values.put(
                "chat_msg",
                mychatmsg);

        AppLog.logWarning("hello", "CHAT IMAGE SAVE CHAT HISTORY:"
                + qualityImagenew);
        values.put(
                "chat_img",
                qualityImagenew);
        values.put(
                "from_or_me",
                fromOrMe);

        values.put(
                "butler_or_customer",
                0);
        // This value does not persist, because dum_one is overwritten by the origin user id
        // further down.
        values.put(
                "dum_one",
                time);

        String date = DateTimeUtils.currentLocalTimestampMillis();
        values.put(
                "time",
                date);

        // If the timestamp cannot be parsed, the row is still inserted, just without a time_stamp
        // value.
        try {
            long timestamp = DateTimeUtils.parseUtcMillis(date);
            values.put(
                    "time_stamp",
                    timestamp);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        values.put(
                "seriel_no",
                seriel_no);
        values.put(
                "chat_msg_id",
                chatMsgId);

        values.put(
                "chat_img_file_name",
                imageFileName);
        values.put(
                "chat_img_path",
                mFileTemp);
        values.put(
                "chat_msg_read_unread",
                chatRead ? "read" : "UnRead");
        values.put(
                "send_status",
                0);
        // Width and height are stored as empty strings, not as numbers.
        values.put(
                "image_width",
                "");
        values.put(
                "image_height",
                "");

        values.put(
                "dum_two",
                chatItemReceive.getChatMediaType());
        values.put(
                "dum_three",
                chatItemReceive.getMediaOriginalName());

        values.put(
                "dum_four",
                chatItemReceive.getMediaDuration());

        values.put(
                "dum_five",
                chatItemReceive.getMediaSize());

        values.put(
                "latitude",
                chatItemReceive.getLatitude());

        values.put(
                "longitude",
                chatItemReceive.getLongitude());

        values.put(
                "location_address",
                chatItemReceive.getLocationAddress());


        // The metadata columns are written only when the flag is exactly 1; any other value leaves
        // them unset.
        if (chatItemReceive.getMetadataFlag() == 1) {
            values.put("meatadata_flag",
                    chatItemReceive.getMetadataFlag());
            values.put("metadata_event_type",
                    chatItemReceive.getEventType());
            values.put("metadata_content",
                    chatItemReceive.getChatMetadata());
        }
        values.put("chat_sender",
                chatItemReceive.getChatSender());
        // This overwrites the earlier dum_one value, so the time argument never reaches the row.
        values.put("dum_one",
                chatItemReceive.getOriginUserId());
        values.put("parent_message_id",
                chatItemReceive.getParentMessageId());
        values.put("reply_to_message_id",
                chatItemReceive.getReplyToMessageId());


        context
                .getContentResolver()
                .insert(
                        DbUris.CHAT_MESSAGES,
                        values);
    }

    /**
     * Broadcast rows keep the remarks in dum_one and take the insert time as the "time" value.
     */
    public static void saveBroadcastImage(Context context, String sendTo, String last_message,
                                          String imgUrl, String fileName, int from_me, int serial_no,
                                          String message_id, String mFileTemp, boolean read_status,
                                          String message_remarks, String mediaType,
                                          String duration, String mediaSize, String latitude, String longitude) {

        Cursor mCursoremsg = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{message_id}, null);
        int count = mCursoremsg.getCount();
        mCursoremsg.close();
        if (count != 0)
            return;

        ContentValues values = new ContentValues();
        values.put(
                "chat_id",
                sendTo);
        values.put(
                "chat_msg",
                last_message);

        AppLog.logWarning("hello", "CHAT IMAGE SAVE CHAT HISTORY:"
                + imgUrl);
        values.put(
                "chat_img",
                imgUrl);
        values.put(
                "from_or_me",
                from_me);

        values.put(
                "butler_or_customer",
                0);
        values.put(
                "dum_one",
                message_remarks);

        // The "time" column gets the current local time in millisecond precision, while time_stamp
        // gets the current GMT epoch millis.
        String broadcastTime = DateTimeUtils.currentLocalTimestampMillis();
        AppLog.logInfo("gmm", "broadcastTime system time : " + broadcastTime);
        values.put(
                "time",
                broadcastTime);
        // The stored time stamp is the current GMT time; the parsed value is not used
        long timeInMillis = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date d = sdf.parse(broadcastTime);
            long milliseconds = d.getTime();
            long s = Long.parseLong(Long.toString(milliseconds));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        values.put(
                "time_stamp",
                timeInMillis);

        values.put(
                "seriel_no",
                serial_no);
        values.put(
                "chat_msg_id",
                message_id);

        values.put(
                "chat_img_file_name",
                fileName);
        values.put(
                "chat_img_path",
                mFileTemp);
        values.put(
                "chat_msg_read_unread",
                read_status ? "read" : "UnRead");
        values.put(
                "send_status",
                0);
        values.put(
                "image_width",
                "");
        values.put(
                "image_height",
                "");

        values.put(
                "dum_two",
                mediaType);
        // The media type is stored in both dum_two and dum_three.
        values.put(
                "dum_three",
                mediaType);
        values.put(
                "dum_four",
                duration);

        values.put(
                "dum_five",
                mediaSize);
        values.put(
                "latitude",
                latitude);
        values.put(
                "longitude",
                longitude);

        context
                .getContentResolver()
                .insert(
                        DbUris.CHAT_MESSAGES,
                        values);
    }

    /**
     * This writes send_status 3 and stores the caller's time and date as given, with no media or
     * location fields.
     */
    public static void saveChatImage(Context context, String chatId, String mychatmsg, String qualityImagenew, String imageFileName, int from_or_me, int serial_no, String chatMessageId, String mFileTemp, boolean chatRead, String time, String date) {
        Cursor mCursoremsg = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{chatMessageId}, null);
        int count = mCursoremsg.getCount();
        mCursoremsg.close();
        if (count != 0)
            return;

        ContentValues values = new ContentValues();
        values.put(
                "chat_id",
                chatId);
        values.put(
                "chat_msg",
                mychatmsg);

        AppLog.logWarning("hello", "CHAT IMAGE SAVE CHAT HISTORY:"
                + qualityImagenew);
        values.put(
                "chat_img",
                qualityImagenew);
        values.put(
                "from_or_me",
                from_or_me);

        values.put(
                "butler_or_customer",
                0);
        values.put(
                "dum_one",
                date);

        // Only the parse attempt below uses this value; the stored time is the time argument.
        String broadcastTime = DateTimeUtils.currentLocalDateTimeString();
        values.put(
                "time",
                time);
        long timeInMillis = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(broadcastTime);
            long milliseconds = d.getTime();
            long s = Long.parseLong(Long.toString(milliseconds / 1000));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        values.put(
                "time_stamp",
                timeInMillis);

        values.put(
                "seriel_no",
                serial_no);
        values.put(
                "chat_msg_id",
                chatMessageId);

        values.put(
                "chat_img_file_name",
                imageFileName);
        values.put(
                "chat_img_path",
                mFileTemp);
        values.put(
                "chat_msg_read_unread",
                chatRead ? "read" : "UnRead");
        values.put(
                "send_status",
                3);
        values.put(
                "image_width",
                "");
        values.put(
                "image_height",
                "");
        context
                .getContentResolver()
                .insert(
                        DbUris.CHAT_MESSAGES,
                        values);
    }

    /**
     * Incoming rows are always marked read, and the caller supplies send_status and
     * butler_or_customer.
     */
    public static void saveReceivedImage(Context context, String chat_id, String last_message,
                                         String imgUrl, String fileNameFinal, int sender_id_status, int butler_id,
                                         int serial_no, String chat_msg_id, String urlLocalStorage, String yourTime,
                                         String chatStatus, String date, int sendSatus, ChatItem chatItemReceive) {

        Cursor mCursoremsg = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{chat_msg_id}, null);
        int count = mCursoremsg.getCount();
        mCursoremsg.close();
        if (count != 0)
            return;

        ContentValues values = new ContentValues();
        values.put(
                "chat_id",
                chat_id);
        values.put(
                "chat_msg",
                last_message);
        values.put(
                "chat_img",
                imgUrl);
        values.put(
                "from_or_me",
                sender_id_status);
        values.put(
                "butler_or_customer",
                butler_id);
        // Without a given time the current local time is used; otherwise the first 19 characters with 'T' as a space
        String created_date;
        if (yourTime == null) {
            created_date = DateTimeUtils.currentLocalDateTimeString();
        } else {
            // A non-null yourTime must be at least 19 characters long, or substring throws. For
            // example, "2020-01-02T03:04:05Z" becomes "2020-01-02 03:04:05".
            String timestamp = yourTime.substring(0, 19);
            created_date = timestamp.replace('T', ' ');
        }
        values.put(
                "time",
                created_date);
        // time_stamp records the moment of insertion, not the parsed created_date.
        long timeInMillis = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis();

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(created_date);
            long milliseconds = d.getTime();

            long s = Long.parseLong(Long.toString(milliseconds / 1000));

        } catch (Exception e) {

            AppLog.logException(e);
        }
        values.put(
                "time_stamp",
                timeInMillis);
        values.put(
                "seriel_no",
                serial_no);
        values.put(
                "chat_msg_id",
                chat_msg_id);
        values.put(
                "chat_img_file_name",
                fileNameFinal);
        values.put(
                "chat_img_path",
                urlLocalStorage);
        values.put(
                "chat_msg_read_unread",
                "read");
        values.put(
                "send_status",
                sendSatus);
        values.put(
                "chat_sender",
                chatStatus);
        values.put(
                "dum_one",
                date);
        values.put(
                "dum_two",
                chatItemReceive.getChatMediaType());
        values.put(
                "dum_three",
                chatItemReceive.getMediaOriginalName());
        values.put(
                "dum_four",
                chatItemReceive.getMediaDuration());
        values.put(
                "dum_five",
                chatItemReceive.getMediaSize());
        values.put(
                "latitude",
                chatItemReceive.getLatitude());
        values.put(
                "longitude",
                chatItemReceive.getLongitude());
        values.put(
                "location_address",
                chatItemReceive.getLocationAddress());
        values.put(
                "parent_message_id", chatItemReceive.getParentMessageId());
        values.put(
                "reply_to_message_id", chatItemReceive.getReplyToMessageId());
        if (chatItemReceive.getMetadataFlag() == 1) {
            values.put("meatadata_flag",
                    chatItemReceive.getMetadataFlag());
            values.put("metadata_event_type",
                    chatItemReceive.getEventType());
            values.put("metadata_content",
                    chatItemReceive.getChatMetadata());
        }
        context
                .getContentResolver()
                .insert(
                        DbUris.CHAT_MESSAGES,
                        values);
    }

    /**
     * Saves with send_status 1.
     */
    public static void saveImageDefault(Context context, String chatId, String mychatmsg, String qualityImagenew, String imageFileName,
                                        int fromOrMe, int seriel_no, String chatMsgId, String mFileTemp, boolean chatRead, String time, String dumOne) {
        int sendSatus = 1;
        saveImageWithStatus(context, chatId, mychatmsg, qualityImagenew, imageFileName,
                fromOrMe, seriel_no, chatMsgId, mFileTemp, chatRead, time, dumOne, sendSatus);
    }

    /**
     * Like saveChatImage, but the caller picks send_status, and dumOne fills dum_one.
     */
    public static void saveImageWithStatus(Context context, String chatId, String mychatmsg, String qualityImagenew, String imageFileName,
                                           int fromOrMe, int seriel_no, String chatMsgId, String mFileTemp, boolean chatRead, String time, String dumOne, int sendSatus) {
        Cursor mCursoremsg = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_msg_id=?",
                new String[]{chatMsgId}, null);
        int count = mCursoremsg.getCount();
        mCursoremsg.close();
        if (count != 0)
            return;

        ContentValues values = new ContentValues();
        values.put(
                "chat_id",
                chatId);
        values.put(
                "chat_msg",
                mychatmsg);

        AppLog.logWarning("hello", "CHAT IMAGE SAVE CHAT HISTORY:"
                + qualityImagenew);
        values.put(
                "chat_img",
                qualityImagenew);
        values.put(
                "from_or_me",
                fromOrMe);

        values.put(
                "butler_or_customer",
                0);
        values.put(
                "dum_one",
                dumOne);

        String broadcastTime = DateTimeUtils.currentLocalDateTimeString();
        values.put(
                "time",
                time);
        AppLog.logInfo("gmm", "broadcastTime system time : " + broadcastTime);
        long timeInMillis = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis();
        try {
            // The parse only feeds the log line; time_stamp stays the GMT insertion time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long s = Long.parseLong(Long.toString(sdf.parse(broadcastTime).getTime() / 1000));
            AppLog.logInfo("mstimestamp", mychatmsg + "@@" + broadcastTime + "::" + s * 1000);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        values.put(
                "time_stamp",
                timeInMillis);

        values.put(
                "seriel_no",
                seriel_no);
        values.put(
                "chat_msg_id",
                chatMsgId);

        values.put(
                "chat_img_file_name",
                imageFileName);
        values.put(
                "chat_img_path",
                mFileTemp);
        values.put(
                "chat_msg_read_unread",
                chatRead ? "read" : "UnRead");
        values.put(
                "send_status",
                sendSatus);
        context
                .getContentResolver()
                .insert(
                        DbUris.CHAT_MESSAGES,
                        values);
    }


}
