/*
 * Applies one incoming chat message payload to local storage on a background thread and reports
 * whether the message was already stored. doInBackground decodes the payload and asks
 * MessageBoxStore whether the message id exists. For a known id it only patches the text or the
 * image; for a new id it builds a ChatMessage, saves it through ChatMessageStore and then
 * refreshes the chat list entry. Any exception is logged, and the result is the existence flag as
 * far as it was set. onPostExecute hands the result to the callback as the text "true" or "false".
 */
package app.chat.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.provider.DbUris;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

public class ChatMessageSendTask extends AsyncTask<Object, Void, Boolean> {
    Context context;
    ResultCallback callback;
    String json;

    public ChatMessageSendTask(Context context, String json, ResultCallback callback) {
        this.json = json;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Object[] objects) {
        // Stays false when parsing fails before the existence check, so a malformed payload
        // reports "false".
        boolean chat_msg_exists = false;
        try {
            JSONObject pay_js = new JSONObject(json);
            String msgId = pay_js.getString("messageid");
            String chat_type = pay_js.getString("chatmediatype");
            // The message text arrives Base64-encoded; after decoding, each "<br/>" becomes a
            // newline before the text is stored.
            String chat_msg = Base64Utils.decodeBase64(pay_js.getString("message"));
            chat_msg = chat_msg.replaceAll("<br/>", "\n");
            String chatId = pay_js.getString("chatid");
            String userId = pay_js.getString("userid");
            String chat_target_group_type = pay_js.getString("targetchatgrouptype");
            chat_msg_exists = MessageBoxStore.create(context).chatMessageExists(context, msgId);

            if (chat_msg_exists) {
                // For a known non-image message only the text may change, and only when it is
                // listed as truncated.
                if (!chat_type.equalsIgnoreCase("Image")) {
                    updateChatMessage(msgId, chat_msg);
                    return chat_msg_exists;
                }

                String mediaa = null;
                try {
                    // Media is read only when both chatmediatype and chatmedia are non-null;
                    // otherwise null is written as the image, which clears the stored one.
                    if (!pay_js.isNull("chatmediatype") && !pay_js.isNull("chatmedia")) {
                        mediaa = pay_js.getString("chatmedia");
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                updateChatImage(msgId, mediaa);
                return chat_msg_exists;
            }

            String img = null;
            String imgFileName = null;
            if (chat_type.equalsIgnoreCase("Image")) {
                img = pay_js.getString("chatmedia");
                // An empty media string, or one shorter than two characters such as "x", is
                // replaced by the default image, so a new image message always carries image data.
                if (StringUtils.isEmptyOrNull(img)) {
                    img = ChatHelper.getInstance(context).getDefaultImage();
                } else if (img.length() < 2) {
                    img = ChatHelper.getInstance(context).getDefaultImage();
                }
                if (!pay_js.isNull("chatmedianame")) {
                    imgFileName = pay_js.getString("chatmedianame");
                }
            }


            int category_id = 0;
            // An absent, null or empty category id leaves 0; text that is not a number throws, and
            // the outer catch then drops the whole message.
            if (!pay_js.isNull("targetcategoryid") && !pay_js.getString("targetcategoryid").isEmpty())
                category_id = Integer.parseInt(pay_js.getString("targetcategoryid"));
            String chat_target_group_id;
            String chat_target_group_name;

            chat_target_group_id = pay_js.getString("targetchatgroupid");
            chat_target_group_name = pay_js.getString("targetchatgroup");

            // A blank decoded text skips saving altogether, image messages included.
            if (!StringUtils.isBlank(chat_msg)) {

                if (!pay_js.isNull("chatid")) {

                    // The timestamp is formatted as local time and converted to UTC only for
                    // logging; the stored value is the raw timestamp set below.
                    long time = pay_js.getLong("timestamp");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String date = dateFormat.format(time);
                    AppLog.logInfo("chatsync", "broadcastTime server time local : " + date);
                    try {
                        String dateUTc = DateTimeUtils.localTimeToUtcString(date);
                        AppLog.logInfo("chatsync", "broadcastTime server time UTC : " + dateUTc);
                    } catch (Exception e) {
                        AppLog.logDebug("chatsync ", "Exception : " + e);
                    }
                    long timeStamp = 0;
                    if (pay_js.has("timestamp"))
                        timeStamp = pay_js.getLong("timestamp");
                    ChatMessage message = new ChatMessage();
                    message.setChatId(chatId);
                    message.setMessageId(msgId);
                    message.setChatMessage(chat_msg);
                    message.setChatImage(img);
                    message.setChatImageFileName(imgFileName);
                    // These fields are the same constants for every message saved by this task
                    // rather than values taken from the payload; the payload's userid goes into
                    // both extra data and origin user.
                    message.setFromOrMe(0);
                    message.setButlerOrCustomer(0);
                    message.setSerialNo(1);
                    message.setRead(true);
                    message.setSendStatus(3);
                    message.setExtraData(userId);
                    message.setOriginUserId(pay_js.getString("userid"));
                    message.setChatMediaType(chat_type);
                    message.setMediaDuration(null);
                    message.setMediaOriginalUrl(null);
                    message.setMediaSize(null);
                    message.setLatitude(null);
                    message.setLongitude(null);
                    message.setMediaOriginalName(null);
                    message.setTimeStamp(timeStamp);
                    // A non-empty broadcastmetadata sets the metadata flag to 1 and keeps the raw
                    // text; its eventType is copied when present and set empty when absent, and it
                    // is left unset if the text is not valid JSON.
                    if (pay_js.has("broadcastmetadata")) {
                        if (!StringUtils.isEmptyOrNull(pay_js.getString("broadcastmetadata"))) {
                            message.setMetadataFlag(1);
                            message.setChatMetadata(pay_js.getString("broadcastmetadata"));
                            try {
                                JSONObject jsonObject = new JSONObject(pay_js.getString("broadcastmetadata"));
                                String event_type = "";
                                if (jsonObject.has("eventType")) {
                                    event_type = jsonObject.getString("eventType");
                                }
                                message.setEventType(event_type);
                            } catch (JSONException e) {
                                AppLog.logError(e);
                            }
                        }
                    }

                    // The message is stored before the chat list entry is refreshed with the same
                    // text, group and category.
                    ChatMessageStore.getInstance().saveMessage(context, message);


                    MessageBoxStore.create(context).updateBroadcastChat(context, chatId, chat_target_group_id, chat_target_group_name, chat_target_group_type, chat_msg, category_id);
                }
            }

        } catch (Exception e) {
            AppLog.logError(e);
        }
        return chat_msg_exists;
    }

    /**
     * Writes the image column of every inbox row with this message id; a null image stores null.
     */
    private void updateChatImage(String chat_msg_id, String img) {
        ContentValues values = new ContentValues();
        values.put("chat_img", img);
        context.getContentResolver().update(DbUris.MESSAGE_INBOX, values, "chat_msg_id=?", new String[]{chat_msg_id});
    }

    /**
     * The text is replaced only when the id is in the truncated list, and that entry is deleted
     * afterwards, so a later payload with the same id leaves the text alone.
     */
    private void updateChatMessage(String chat_msg_id, String chat_msg) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(DbUris.truncatedListUri, null, "messageid=?", new String[]{chat_msg_id}, null);

        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("chat_msg", chat_msg);
            context.getContentResolver().update(DbUris.MESSAGE_INBOX, values, "chat_msg_id=?", new String[]{chat_msg_id});
            context.getContentResolver().delete(DbUris.truncatedListUri, "messageid=?", new String[]{chat_msg_id});
        }
        cursor.close();

    }


    /**
     * Runs on the main thread after doInBackground; with a null callback the result is dropped.
     */
    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        if (callback != null) {
            callback.onResult("" + status);
        }
    }
}
