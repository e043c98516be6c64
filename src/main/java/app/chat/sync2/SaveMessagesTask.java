/*
 * Stores the server's messages for one chat in the local content provider, working on a background
 * thread. saveMessages first deletes the chat's rows that are in send states 1 to 4. It then maps
 * each incoming model2 ChatMessage to an app.chat.ChatMessage and inserts it through
 * ChatMessageWriter. When the work ends, onPostExecute runs on the main thread and calls the
 * Callback with 1. setTypeDetection has to be called before execute for the read and delivered
 * flags to shape the stored send status.
 */
package app.chat.sync2;

import android.content.Context;
import android.os.AsyncTask;

import app.chat.ChatMessageWriter;
import app.chat.model2.ChatMessage;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.List;

import org.json.JSONObject;

public class SaveMessagesTask extends AsyncTask<String, String, String> {
    /**
     * A raw list whose elements are cast to the model2 ChatMessage, so any element of another type
     * throws a ClassCastException during the save.
     */
    List messages;
    String chatId;
    private final Context context;
    Callback callback;
    /**
     * While false, every stored message gets send status 1, whatever its read or delivered flags
     * say.
     */
    boolean typeDetection = false;

    public SaveMessagesTask(Context context, String chatId, List messages, Callback callback) {
        this.context = context;
        this.messages = messages;
        this.chatId = chatId;
        this.callback = callback;
    }

    protected String doInBackground(String... params) {
        return saveMessages(params);

    }

    protected String saveMessages(String... params) {

        // When no user id is stored, "0" stands in, so the ownership test below compares each
        // message's origin id against "0".
        String originUserId = AppPreferences2.getInstance(context).getUserId() != null ? AppPreferences2.getInstance(context).getUserId() : "0";

        // Drop the locally stored messages of this chat in these send states before storing the given ones
        context.getContentResolver().delete(
                DbUris.CHAT_MESSAGE_URI,
                "chat_id=? AND (send_status=? OR send_status=? OR send_status=? OR send_status=?)",
                new String[]{chatId, String.valueOf(1), String.valueOf(3),
                        String.valueOf(2), String.valueOf(4)

                }
        );
        for (Object obj : messages) {
            ChatMessage message = (ChatMessage) obj;
            // A message without an id is not stored.
            if (StringUtils.isEmptyOrNull(message.getMessageId())) {
                continue;
            }
            String chatMessage = message.getChatMessage();
            // A text message whose body is the literal string "null" carries no content and is
            // skipped; a null body is stored as null.
            if ("null".equals(chatMessage) && "Text".equals(message.getChatMediaType())) {
                continue;
            }
            if (chatMessage != null) {
                chatMessage = Base64Utils.decodeBase64(chatMessage);
            }
            // The timestamp stays 0 when the chat date cannot be parsed; the error is logged and
            // the message is still saved.
            long timeStamp = 0;
            try {

                timeStamp = DateTimeUtils.parseUtcMillis(message.getChatDate());

            } catch (Exception e) {
                AppLog.logError(e);
            }

            int fromOrMe = 0;
            String sender;
            // The message counts as the user's own (fromOrMe 1) when its origin id equals the
            // stored user id, e.g. "42" and "42". For such a message the decoded body is passed
            // back through encodeBase64 before it is stored.
            if (originUserId.equals(message.getOriginUserId())) {
                fromOrMe = 1;
                if (chatMessage != null) {
                    chatMessage = Base64Utils.encodeBase64(chatMessage);
                }
            }

            // A message with no sender is stored under a fixed default sender name.
            if (message.getSender() == null) {
                sender = "Butler";
            } else {
                sender = message.getSender();
            }

            int sendStatus;

            if (typeDetection) {
                // Read takes precedence over delivered: read=0 with deliveredAll=1 gives 2, read=1
                // gives 4 whatever the delivered flags are, and no flags gives 1. getChatStatus
                // must be non-null whenever typeDetection is on.
                if (message.getChatStatus().getRead() == 1 || message.getChatStatus().getReadAll() == 1) {
                    sendStatus = 4;
                } else if (message.getChatStatus().getDelivered() == 1 || message.getChatStatus().getDeliveredAll() == 1) {
                    sendStatus = 2;
                } else {
                    sendStatus = 1;
                }
            } else {
                sendStatus = 1;
            }

            app.chat.ChatMessage chatMessage1 = new app.chat.ChatMessage();
            chatMessage1.setChatId(chatId);
            chatMessage1.setMessageId(message.getMessageId());
            chatMessage1.setChatMessage(chatMessage);
            chatMessage1.setFromOrMe(fromOrMe);
            // Some fields are always set to the same values here: butlerOrCustomer 0, serialNo 0,
            // read true and imagePath null.
            chatMessage1.setButlerOrCustomer(0);
            chatMessage1.setSerialNo(0);
            chatMessage1.setRead(true);
            chatMessage1.setSendStatus(sendStatus);
            chatMessage1.setChatImageFileName(message.getChatMediaName());
            chatMessage1.setImagePath(null);
            chatMessage1.setTime(message.getChatDate());
            chatMessage1.setChatSender(sender);
            chatMessage1.setOriginUserId(message.getOriginUserId());
            chatMessage1.setChatMediaType(message.getChatMediaType());
            chatMessage1.setMediaOriginalName(message.getOriginalMediaName());
            chatMessage1.setMediaDuration(message.getAudioDuration());
            chatMessage1.setMediaSize(message.getChatMediaSize());
            chatMessage1.setLatitude(message.getLatitude());
            chatMessage1.setLongitude(message.getLongitude());
            chatMessage1.setLocationAddress(message.getLocationAddress());
            chatMessage1.setChatImage(message.getChatMedia());
            chatMessage1.setParentMessageId(message.getParentMessageId());
            chatMessage1.setReplyToMessageId(message.getReplyToMessageId());
            chatMessage1.setTimeStamp(timeStamp);
            // A missing first or last name is left out of this field.
            String firstName = message.getFirstName() != null ? message.getFirstName() : "";
            String lastName = message.getLastName() != null ? message.getLastName() : "";
            chatMessage1.setReserved((firstName + " " + lastName).trim());
            if (message.getChatMessageUrlSigned() != null) {
                // The signed media fields are copied only when the signed URL is non-empty, and in
                // that case getExpiry() must be non-null.
                if (!StringUtils.isEmptyOrNull(message.getChatMessageUrlSigned().getUrl())) {
                    chatMessage1.setMediaOriginalUrl(message.getChatMessageUrlSigned().getFile());
                    chatMessage1.setMediaSignedUrl(message.getChatMessageUrlSigned().getUrl());
                    chatMessage1.setMediaSignedUrlExpiry(message.getChatMessageUrlSigned().getExpiry().getDate());
                }
            }

            // Metadata is kept only if it parses as a JSON object; it then sets the flag, the raw
            // metadata and the eventType, or "" when that key is missing. Text that fails to parse
            // is ignored silently, so all three stay unset.
            if (!StringUtils.isEmptyOrNull(message.getChatMetadata())) {
                try {
                    JSONObject jsonObject = new JSONObject(message.getChatMetadata());
                    chatMessage1.setMetadataFlag(1);
                    chatMessage1.setChatMetadata(message.getChatMetadata());
                    String eventType = jsonObject.has("eventType") ? jsonObject.getString("eventType") : "";
                    chatMessage1.setEventType(eventType);
                } catch (Exception ignore) {
                }
            }
            ChatMessageWriter.getInstance(context).insertMessage(chatMessage1);
        }
        // The task always returns null, and the callback gets the constant 1 whatever happened to
        // the individual messages.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        notifyCompleted(s);
    }

    protected void notifyCompleted(String s) {
        super.onPostExecute(s);

        // Runs on the main thread after the save, so callback must be non-null by the time the
        // task finishes.
        callback.onCompleted(1);
    }

    public void setTypeDetection(boolean typeDetection) {
        this.typeDetection = typeDetection;
    }

    public interface Callback {
        void onCompleted(int result);
    }
}
