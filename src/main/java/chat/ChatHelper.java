/*
 * Turns server chat data and outgoing requests into ChatItem objects for a guest chat list, fills
 * request JSON with chat and user fields, inserts date separator items, and opens attached files
 * in another app. The parse methods compare the sender with the user id stored in AppPreferences2
 * to tell own messages from others, and decode message text with Base64Utils. All three item
 * builders mark their items as guest chat, read, sent (status 1) and without a local image path.
 * No state is kept between calls.
 */
package chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.chat.model3.ChatDetails;

import history.ChatHistoryItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.AppLog;
import app.util.MediaFileHelper;
import app.util.StringUtils;

/**
 * Builds and parses chat items for the guest chat.
 */
public class ChatHelper {


    /**
     * Add date separators to a list of chat items.
     * This method places a date separator item between messages on different dates.
     * Extra items are dropped from the result.
     *
     * @param guestChatList the chat items; when finished, its content is replaced
     *                      with the extended list
     */
    public List addDateSeparators(List<ChatItem> guestChatList) {

        // Separators and messages are collected here first; the input list is overwritten only at
        // the end, after iteration over it has finished.
        List<ChatItem> chatItemsList = new ArrayList<>();
        // A null list is returned as null and an empty list as itself, both unchanged.
        if (guestChatList == null)
            return guestChatList;
        if (guestChatList.isEmpty())
            return guestChatList;
        // find the first message that isn't an extra
        int dateSkipIdx = 0;
        // Counts leading items whose isExtra is set; dateSkipIdx stops at the first regular item,
        // or at size() if there is none.
        while ((dateSkipIdx < guestChatList.size()) && (guestChatList.get(dateSkipIdx).isExtra)) {
            dateSkipIdx++;
        }
        // When every item is an extra, the list comes back as it was, extras included; extras are
        // dropped only in the main loop below.
        if ((dateSkipIdx == guestChatList.size()))
            return guestChatList; // nothing to do
        ChatItem guestChatItem;
        ChatItem offChatItem;

        // separator before the first regular message
        ChatItem firstItem = guestChatList.get(dateSkipIdx);
        if ((firstItem != null) && (firstItem.getChatTime() != null)) {
            // The first nine characters of the chat time act as the day key; a chat time shorter
            // than nine characters makes substring throw StringIndexOutOfBoundsException. Adding
            // this separator before the loop puts one ahead of the first regular message.
            offChatItem = new ChatItem(true, 0, firstItem.getChatTime().substring(0, 9));
            chatItemsList.add(offChatItem);
        } else {
            // With no time on the first regular item there is no current separator, so the loop
            // adds one at the first item that has a time.
            offChatItem = null;
        }
        // group together into list of messages with date separators
        Iterator<ChatItem> iterator = guestChatList.iterator();
        while (iterator.hasNext()) {
            guestChatItem = iterator.next();
            if (guestChatItem.isExtra)
                continue; // skip extras
            if (guestChatItem.getChatTime() != null) {
                String messageDate = guestChatItem.getChatTime().substring(0, 9);
                // A separator is added whenever the day key differs from the splitTime of the last
                // separator. Example: day keys P, P, Q give [sep P, msg, msg, sep Q, msg]; the
                // first message matches the separator added before the loop, so it gets no second
                // one. Items without a chat time are kept with no separator check.
                if (((offChatItem == null) || (!messageDate.equals(offChatItem.splitTime)))) {
                    offChatItem = new ChatItem(true, 0, messageDate);
                    chatItemsList.add(offChatItem);
                }
            }
            chatItemsList.add(guestChatItem);
        }
        // Clearing waits until now because the iterator above reads this same list; the caller's
        // list object is changed in place and also returned.
        guestChatList.clear();
        guestChatList.addAll(chatItemsList);
        return guestChatList;
    }


    /**
     * Fill in the chat event parameters.
     * This method takes a JSON chat object and fills in the parameters related to chats.
     *
     * @param reqJS  existing fields in the object including json
     * @param aObj   <u><i>selected</i></u> chat service params
     * @return JSON object that contains the parsed chat parameters
     */
    public JSONObject fillChatParams(Context contxt, JSONObject reqJS, ChatDetails aObj) {
        try {
            // Fields are put into the given object in place, and the same object is returned.
            // customerid and targetuserid both carry the guest id; userid and originuserid both
            // carry the stored user id.
            reqJS.put("chatcategoryid", aObj.getCategoryId());
            reqJS.put("chatid", aObj.getUniqueChatId());
            reqJS.put("customerid", aObj.getGuestId());
            reqJS.put("targetuserid", aObj.getGuestId());
            reqJS.put("phone", aObj.getPhone());
            reqJS.put("userid", AppPreferences2.getInstance(contxt).getUserId());
            reqJS.put("originuserid", AppPreferences2.getInstance(contxt).getUserId());
            reqJS.put("firstname", AppPreferences2.getInstance(contxt).getFirstName());
            reqJS.put("lastname", AppPreferences2.getInstance(contxt).getLastName());
            reqJS.put("companyid", AppPreferences2.getInstance(contxt).getCompanyId());
            reqJS.put("messagebirdcontactid", aObj.getContactId());
            reqJS.put("platform", aObj.getPlatform());
            reqJS.put("companylocationid", aObj.getLocationId());
        } catch (JSONException ex) {
            // On a JSONException the remaining puts are skipped, fields already put stay, and the
            // partly filled object is still returned.
            AppLog.logException(ex);
        }
        return reqJS;
    }


    /**
     * Opens a View Intent to display the file with a matching app.
     *
     * @param filename file name, resolved to a local path by MediaFileHelper
     */
    public void openFile(Context context, String filename) {
        String localFilename = MediaFileHelper.getInstance(context).getFilesPath(filename);
        File imgFile = new File(localFilename);
        // The authority must match a FileProvider declared in the app manifest, and a file outside
        // that provider's configured paths makes getUriForFile throw IllegalArgumentException.
        Uri U = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider",
                imgFile);
        // The MIME type comes from the content resolver, so the system can pick an app that
        // handles it.
        String mimeType = context.getContentResolver().getType(U);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(U, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the type, a toast is shown instead of the exception
            // escaping.
            Toast.makeText(context, context.getResources().getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Parse the chat history records from a JSON object, newest index first.
     *
     * @param resObj JSON object with the chat history
     * @param aObj   <u><i>selected</i></u> chat service params
     * @return chat item list object that contains the parsed chat history parameters
     */
    public List<ChatItem> parseChatHistory(Context context, JSONObject resObj, ChatDetails aObj) {
        List<ChatItem> chatItemsList = new ArrayList<>();

        try {
            // chathistory is an object keyed by index strings "0" to chatcount-1; a missing key
            // throws JSONException.
            int chatcount = resObj.getInt("chatcount");
            JSONObject chathistoryObj = resObj.getJSONObject("chathistory");
            String currentUserid = AppPreferences2.getInstance(context).getUserId();
            // Walking down from the highest index puts entry chatcount-1 first; with chatcount 3
            // the order is entries 2, 1, 0. A chatcount of zero or less yields an empty list.
            for (int i = chatcount - 1; i >= 0; i--) {
                JSONObject obj = chathistoryObj.getJSONObject("" + i);
                ChatHistoryItem chatHistoryItem = new Gson().fromJson(obj.toString(), ChatHistoryItem.class);
                ChatItem chatItem = new ChatItem();
                chatItem.setGuestChat(true);
                chatItem.setMessageId(chatHistoryItem.getMessageId());
                chatItem.setChatTime(DateTimeUtils.isoToDisplayDateTime(chatHistoryItem.getTimestamp()));
                // Own messages match the stored user id ignoring case; their text is the decoded
                // message and their original is the decoded translated message.
                if (currentUserid.equalsIgnoreCase(chatHistoryItem.getUserId())) {
                    chatItem.setChatPerson("me");
                    chatItem.setChatMsg(Base64Utils.decodeBase64(chatHistoryItem.getMessage()));
                    chatItem.setOriginalMessage(Base64Utils.decodeBase64(chatHistoryItem.getTranslatedMessage()));
                } else {
                    chatItem.setChatPerson("from");
                    // A missing sender on a message from someone else is treated as a
                    // message from someone other than an agent.
                    if ("Agent".equalsIgnoreCase(chatHistoryItem.getSender())) {
                        chatItem.setChatMsg(Base64Utils.decodeBase64(chatHistoryItem.getMessage()));
                        chatItem.setOriginalMessage(Base64Utils.decodeBase64(chatHistoryItem.getTranslatedMessage()));
                    } else {
                        // For a non-agent sender the roles swap: the translated text is shown and
                        // the untranslated message is kept as original. Agent messages are handled
                        // like own ones.
                        chatItem.setChatMsg(Base64Utils.decodeBase64(chatHistoryItem.getTranslatedMessage()));
                        chatItem.setOriginalMessage(Base64Utils.decodeBase64(chatHistoryItem.getMessage()));
                    }
                }
                chatItem.setImageFullUrl(chatHistoryItem.getChatMedia());
                chatItem.setImageFileName(MediaFileHelper.getInstance(context).guessFileName(chatHistoryItem.getChatMedia()));
                chatItem.setChatReadStatus("read");
                chatItem.setSend_status(1);
                chatItem.setImagePath(null);

                chatItem.setOriginUserId(chatHistoryItem.getUserId());
                chatItem.setChatMediaType(chatHistoryItem.getChatMediaType());
                chatItem.setMediaDuration("");
                chatItem.setMediaOriginalName(chatHistoryItem.getChatMediaName());
                chatItem.setMediaSize(String.valueOf(chatHistoryItem.getChatMediaSize()));

                // Metadata of two characters or fewer, such as "{}", is ignored. Longer metadata
                // sets the flag even without eventType, but the raw metadata and event type are
                // stored only when eventType is present.
                if (chatHistoryItem.getChatMetadata() != null && chatHistoryItem.getChatMetadata().length() > 2) {
                    chatItem.setMetadataFlag(1);
                    JSONObject metaObj = new JSONObject(chatHistoryItem.getChatMetadata());
                    if (metaObj.has("eventType")) {
                        chatItem.setEventType(metaObj.getString("eventType"));
                        chatItem.setChatMetadata(chatHistoryItem.getChatMetadata());
                    }
                }

                if (!StringUtils.isEmptyOrNull(chatHistoryItem.getSender()))
                    chatItem.setChatSender(chatHistoryItem.getSender());
                // The sender name always comes from the selected chat's guest name, for own
                // messages as well.
                String firstname = aObj.getGuestFirstName();
                String lastname = aObj.getGuestLastName();
                String fullname = firstname + " " + lastname;
                chatItem.setSenderFullName(fullname);
                chatItemsList.add(chatItem);
            }
        } catch (JSONException ex) {
            // Any JSONException, including invalid metadata, ends the loop, so the items already
            // parsed are returned and later entries are lost.
            AppLog.logException(ex);
        }
        return chatItemsList;
    }


    /**
     * Parse chat message from a JSON input object. A ChatItem is created from
     * the decoded message.
     *
     * @param jsonObj contains chat message in a JSON object
     * @return ChatItem with the parsed message, or null if a required field is missing
     */
    public ChatItem parseChatMessage(Context context, JSONObject jsonObj) {

        // The item is replaced by null if any required field is missing or malformed, so callers
        // must check for null.
        ChatItem chatItem = new ChatItem();
        try {
            chatItem.setGuestChat(true);
            chatItem.setMessageId(jsonObj.getString("messageid"));
            // timestamp is read as a long and formatted with formatShortDateTime, unlike history
            // entries, whose timestamps go through isoToDisplayDateTime.
            chatItem.setChatTime(DateTimeUtils.formatShortDateTime(jsonObj.getLong("timestamp")));

            if (jsonObj.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                chatItem.setChatPerson("me");
                chatItem.setChatMsg(Base64Utils.decodeBase64(jsonObj.getString("message")));

            } else {
                chatItem.setChatPerson("from");
                // For others, sender is required. Agent messages show the decoded
                // translatedmessage and other senders the decoded message, the reverse of the
                // choice made for history entries.
                if (jsonObj.getString("sender").equalsIgnoreCase("Agent")) {
                    chatItem.setChatMsg(Base64Utils.decodeBase64(jsonObj.getString("translatedmessage")));

                } else {
                    chatItem.setChatMsg(Base64Utils.decodeBase64(jsonObj.getString("message")));

                }
            }
            if (jsonObj.has("originalmessage")) {
                chatItem.setOriginalMessage(Base64Utils.decodeBase64(jsonObj.getString("originalmessage")));
            }
            if (jsonObj.has("chatmedia")) {
                chatItem.setImageFullUrl(jsonObj.getString("chatmedia"));
                chatItem.setImageFileName(MediaFileHelper.getInstance(context).guessFileName(jsonObj.getString("chatmedia")));
            }
            chatItem.setChatReadStatus("read");
            chatItem.setSend_status(1);
            chatItem.setImagePath(null);

            chatItem.setOriginUserId(jsonObj.getString("userid"));
            // Media type defaults to "Text" when chatmediatype is absent.
            chatItem.setChatMediaType(jsonObj.has("chatmediatype") ? jsonObj.getString("chatmediatype") : "Text");
            chatItem.setMediaDuration("");
            // chatmedianame is required; without it the whole parse returns null.
            chatItem.setMediaOriginalName(jsonObj.getString("chatmedianame"));
            chatItem.setMediaSize("");
            //metadata
            if (jsonObj.has("chatmetadata") && jsonObj.getString("chatmetadata").length() > 2) {
                chatItem.setMetadataFlag(1);
                JSONObject metaObj = new JSONObject(jsonObj.getString("chatmetadata"));
                // Unlike history parsing, metadata longer than two characters must contain
                // eventType, otherwise the message is rejected.
                chatItem.setEventType(metaObj.getString("eventType"));
                chatItem.setChatMetadata(jsonObj.getString("chatmetadata"));
            }
            if (jsonObj.has("sender") && jsonObj.getString("sender") != null) {
                chatItem.setChatSender(jsonObj.getString("sender"));
            }
            // The sender name comes from the message's own firstname and lastname, both required.
            String firstname = jsonObj.getString("firstname");
            String lastname = jsonObj.getString("lastname");
            String fullname = firstname + " " + lastname;
            chatItem.setSenderFullName(fullname);

        } catch (JSONException ex) {
            AppLog.logException(ex);
            chatItem = null;
        }
        return chatItem;
    }


    /**
     * Create the user's own chat message from the request object.
     *
     * @param requestJSObj contains chat message in a JSON object
     * @return ChatItem with the message, or null if a required field is missing
     */
    public ChatItem createOwnChatMessage(Context context, JSONObject requestJSObj) {
        ChatItem chatItem = new ChatItem();
        try {

            chatItem.setGuestChat(true);
            chatItem.setMessageId(requestJSObj.getString("messageid"));
            // The time is taken from the device clock at creation, not from the request.
            chatItem.setChatTime(DateTimeUtils.currentDisplayDateTime());
            chatItem.setChatPerson("me");
            // Text and original come from the same decoded message field, so an own message
            // carries no separate translation.
            chatItem.setChatMsg(Base64Utils.decodeBase64(requestJSObj.getString("message")));
            chatItem.setOriginalMessage(Base64Utils.decodeBase64(requestJSObj.getString("message")));

            if (requestJSObj.has("chatmedia")) {
                chatItem.setImageFullUrl(requestJSObj.getString("chatmedia"));
                chatItem.setImageFileName(MediaFileHelper.getInstance(context).guessFileName(requestJSObj.getString("chatmedia")));
            }
            chatItem.setChatReadStatus("read");
            chatItem.setSend_status(1);
            chatItem.setImagePath(null);

            chatItem.setOriginUserId(requestJSObj.getString("userid"));
            chatItem.setChatMediaType(requestJSObj.has("chatmediatype") ? requestJSObj.getString("chatmediatype") : "Text");
            chatItem.setMediaDuration("");
            // Unlike parseChatMessage, chatmedianame is optional here and defaults to an empty
            // string.
            chatItem.setMediaOriginalName(requestJSObj.has("chatmedianame") ? requestJSObj.getString("chatmedianame") : "");
            chatItem.setMediaSize("");
            //metadata
            if (requestJSObj.has("chatmetadata") && requestJSObj.getString("chatmetadata").length() > 2) {
                chatItem.setMetadataFlag(1);
                JSONObject metaObj = new JSONObject(requestJSObj.getString("chatmetadata"));
                // Once metadata is longer than two characters, eventType is required; without it
                // null is returned.
                chatItem.setEventType(metaObj.getString("eventType"));
                chatItem.setChatMetadata(requestJSObj.getString("chatmetadata"));
            }
            if (requestJSObj.has("sender") && requestJSObj.getString("sender") != null) {
                chatItem.setChatSender(requestJSObj.has("sender") ? requestJSObj.getString("sender") : "Agent");
            }
            // messageid, message, userid, firstname and lastname are required; any of them missing
            // yields null.
            String firstname = requestJSObj.getString("firstname");
            String lastname = requestJSObj.getString("lastname");
            String fullname = firstname + " " + lastname;
            chatItem.setSenderFullName(fullname);

        } catch (JSONException ex) {
            AppLog.logException(ex);
            chatItem = null;
        }
        return chatItem;
    }

}
