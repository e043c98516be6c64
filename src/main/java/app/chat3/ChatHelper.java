/*
 * Holds the state of one open chat (chat id, chat type, target user or group, scope) and combines
 * it with a TranslationRequest and the user details stored in AppPreferences2 to build the JSON
 * payloads sent for messages. It also maps server responses into ChatItem, ChatDataItem and
 * GuestListItem objects. It fills a TranslationRequest from local content-provider rows keyed by
 * chat id or request id, and writes read status and message text back. The payload builders read
 * chatId and chatType from the fields, so the setters, or buildChatInitiatedJson, which derives
 * and stores a chat id, must run before a payload is built. The remaining helpers format dates,
 * classify MIME types, copy files and scan a chat list for split-time markers.
 */
package app.chat3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.model.response.ApiResponse;
import app.chat.response2.ChatResponseEnvelope;
import app.chat.model2.ChatMessage;
import app.chat.response.MessageResponse;
import app.provider.DbUris;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.MediaFileHelper;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {

    /**
     * Starts empty; buildChatInitiatedJson overwrites it with the derived id, and the payload
     * builders copy it into the chatid key.
     */
    public String chatId = "";
    /**
     * Raw list that is only stored and handed back by the setter and getter; nothing here reads
     * its elements.
     */
    ArrayList items;
    /**
     * May stay null; getChatType maps null to "" for the branch in addUserChatFields, while the
     * two request builders read the field directly and putOpt then leaves chattype out of the
     * JSON.
     */
    public String chatType;
    /**
     * reset sets this back to 0.
     */
    long updatedAt;
    String extra;
    String mentionMessageId;
    String targetGroupId = "";
    String targetGroupName = "";
    String targetUserId = "";
    /**
     * Defaults to "PRIVATE" and is sent as targetchatgrouptype only when the chat type is GROUP.
     */
    public String chatScope = "PRIVATE";
    String targetFirstName = "";
    String targetLastName = "";
    /**
     * getTargetUserName turns a null value into "", so callers never see null from it.
     */
    private String targetUserName = "";

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setChatType(String type) {
        this.chatType = type;
    }

    public void setUpdatedAt(long updatedTime) {
        this.updatedAt = updatedTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMentionMessageId(String mentionMessageId) {
        this.mentionMessageId = mentionMessageId;
    }

    public void setTargetGroupId(String targetGroupId) {
        this.targetGroupId = targetGroupId;
    }

    public void setTargetGroupName(String targetGroupName) {
        this.targetGroupName = targetGroupName;
    }

    public void setChatScope(String chatScope) {
        this.chatScope = chatScope;
    }

    public void setTargetFirstName(String targetFirstName) {
        this.targetFirstName = targetFirstName;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTargetLastName(String targetLastName) {
        this.targetLastName = targetLastName;
    }

    /**
     * Resolves the bare file name to a full path through MediaFileHelper and reports only whether
     * something exists at that path, not whether it is readable or complete.
     */
    public static boolean fileExists(Context context, String imageFileName) {
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(imageFileName);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Both streams are declared in the try-with-resources header, so the caller's input stream is
     * closed here too, including when a read or write throws; the output file is created or
     * truncated before copying starts.
     */
    public static void copyStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        try (InputStream in = inputStream;
             OutputStream out = new FileOutputStream(outputFile)) {
            // Copies in 1 KB chunks; each write uses only the bytes the last read returned, so a
            // short final chunk of, say, 300 bytes writes exactly 300.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * All three converters build a single-element list. The chat id comes from the request's
     * chat id, not from the response.
     */
    public List toChatDataItemsFromMessageResponse(MessageResponse response, TranslationRequest translationRequest) {
        List chatDataItemsList = new ArrayList();

        ChatDataItem chatDataItem = new ChatDataItem();

        // getResult() is called once per field and must not be null, or a NullPointerException
        // reaches the caller; the same holds for the other two converters.
        chatDataItem.setMessage(response.getResult().getChatMessage());
        chatDataItem.setMessageId(response.getResult().getChatMessageId());
        chatDataItem.setChatMetaData(response.getResult().getChatMetaData());
        chatDataItem.setInternalChatId(translationRequest.getChatId());
        chatDataItemsList.add(chatDataItem);
        return chatDataItemsList;
    }

    public List toChatDataItemsFromApiResponse(ApiResponse response, TranslationRequest translationRequest) {
        List chatDataItemsList = new ArrayList();

        ChatDataItem chatDataItem = new ChatDataItem();

        chatDataItem.setMessage(response.getResult().getChatMessage());
        chatDataItem.setMessageId(response.getResult().getChatMessageId());
        chatDataItem.setChatMetaData(response.getResult().getChatMetaData());
        chatDataItem.setInternalChatId(translationRequest.getChatId());
        chatDataItemsList.add(chatDataItem);
        return chatDataItemsList;
    }

    public List toChatDataItemsFromEnvelope(ChatResponseEnvelope response, TranslationRequest translationRequest) {
        List chatDataItemsList = new ArrayList();

        ChatDataItem chatDataItem = new ChatDataItem();

        chatDataItem.setMessage(response.getResult().getChatMessage());
        chatDataItem.setMessageId(response.getResult().getChatMessageId());
        chatDataItem.setChatMetaData(response.getResult().getChatMetaData());
        chatDataItem.setInternalChatId(translationRequest.getChatId());
        chatDataItemsList.add(chatDataItem);
        return chatDataItemsList;
    }

    /**
     * Copies each guest field across one to one, with several renamed on the way: profileId
     * becomes pmsProfileId, roomNumber becomes roomNo, arrivalDate becomes guestArrivalDate and
     * vipStatus becomes guestVIPStatus.
     */
    public GuestListItem toGuestListItem(GuestDataItem guestDataItem) {
        GuestListItem guestListItem = new GuestListItem();
        guestListItem.setUserId(guestDataItem.getUserId());
        guestListItem.setPmsProfileId(guestDataItem.getProfileId());
        guestListItem.setFirstName(guestDataItem.getFirstName());
        guestListItem.setLastName(guestDataItem.getLastName());
        guestListItem.setRoomNo(guestDataItem.getRoomNumber());
        guestListItem.setPhone(guestDataItem.getPhone());
        guestListItem.setEmail(guestDataItem.getEmail());
        guestListItem.setReservationNum(guestDataItem.getReservationNum());
        guestListItem.setShareFlag(guestDataItem.getShareFlag());
        guestListItem.setGuestArrivalDate(guestDataItem.getArrivalDate());
        guestListItem.setGuestDepartureDate(guestDataItem.getDepartureDate());
        guestListItem.setGuestGroupNumber(guestDataItem.getGuestGroupNumber());
        guestListItem.setGuestLanguage(guestDataItem.getGuestLanguage());
        guestListItem.setGuestTitle(guestDataItem.getGuestTitle());
        guestListItem.setGuestVIPStatus(guestDataItem.getVipStatus());
        guestListItem.setGuestVIPCode(guestDataItem.getGuestVipCode());
        guestListItem.setAdults(guestDataItem.getAdults());
        guestListItem.setChildren(guestDataItem.getChildren());
        guestListItem.setMinibarRights(guestDataItem.getMinibarRights());
        guestListItem.setRecordAddedDate(guestDataItem.getRecordAddedDate());
        guestListItem.setGuestExtnNo(guestDataItem.getGuestExtnNo());
        guestListItem.setGuestStatus(guestDataItem.getGuestStatus());
        guestListItem.setReservationStatus(guestDataItem.getReservationStatus());
        return guestListItem;
    }

    /**
     * Turns one server message into a display ChatItem. Ownership decides the chat type and flag,
     * the status fields decide the tick value, and signed-URL, location, reply and metadata fields
     * are copied when present. displayName is used exactly as given.
     */
    public static ChatItem buildChatItem(ChatMessage apiChatMessage, String currentUserId, String displayName) {
        // computeMessageFlags dereferences getChatStatus() several times, so a message without a
        // status object throws here before anything is built.
        int flag = computeMessageFlags(apiChatMessage);
        String chatFlag;
        int chatType;

        // A message counts as the current user's only when its origin id is non-null and equal to
        // currentUserId; a null origin id, or a null currentUserId, gives type 2 with "from".
        if (apiChatMessage.getOriginUserId() != null && apiChatMessage.getOriginUserId().equals(currentUserId)) {
            chatType = 1;
            chatFlag = "me";
        } else {
            chatType = 2;
            chatFlag = "from";
        }

        String formattedDate = DateTimeUtils.toDisplayDateTime(apiChatMessage.getChatDate());
        // The constant 0, "read" and null arguments are the same for every message built here;
        // flag carries the 4, 2 or 1 status value.
        ChatItem chatItem = new ChatItem(
                apiChatMessage.getMessageId(),
                chatType,
                0,
                displayName,
                formattedDate,
                chatFlag,
                apiChatMessage.getChatMedia(),
                apiChatMessage.getChatMediaName(),
                "read",
                flag,
                null
        );
        // The signed-URL fields are copied only when the signed object exists and its url is
        // non-empty; in that case getExpiry() is expected to be non-null as well, since it is read
        // without a check.
        if (apiChatMessage.getChatMessageUrlSigned() != null
                && !StringUtils.isEmptyOrNull(apiChatMessage.getChatMessageUrlSigned().getUrl())) {
            chatItem.setMediaOriginalUrl(apiChatMessage.getChatMessageUrlSigned().getFile());
            chatItem.setMediaSignedUrl(apiChatMessage.getChatMessageUrlSigned().getUrl());
            chatItem.setMediaSignedUrlExpiry(apiChatMessage.getChatMessageUrlSigned().getExpiry().getDate());
        }

        chatItem.setOriginUserId(apiChatMessage.getOriginUserId());
        chatItem.setChatMediaType(apiChatMessage.getChatMediaType());
        chatItem.setMediaDuration(apiChatMessage.getAudioDuration());
        chatItem.setMediaOriginalName(apiChatMessage.getOriginalMediaName());
        chatItem.setMediaSize(apiChatMessage.getChatMediaSize());

        chatItem.setLatitude(apiChatMessage.getLatitude());
        chatItem.setLongitude(apiChatMessage.getLongitude());
        chatItem.setLocationAddress(apiChatMessage.getLocationAddress());
        chatItem.setReplyToMessageId(apiChatMessage.getReplyToMessageId());
        // The metadata string is parsed before any metadata field is set, so text that is not a
        // JSON object is only logged and leaves the metadata flag, metadata and event type as they
        // were. A valid object without eventType gets "" as its event type.
        if (!StringUtils.isEmptyOrNull(apiChatMessage.getChatMetadata())) {
            try {
                JSONObject chatMetatadaJSON = new JSONObject(apiChatMessage.getChatMetadata());
                chatItem.setMetadataFlag(1);
                chatItem.setChatMetadata(apiChatMessage.getChatMetadata());
                chatItem.setEventType(chatMetatadaJSON.has("eventType") ? chatMetatadaJSON.getString("eventType") : "");
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        // A null sender is shown as "Butler"; any other value, including an empty string, is kept.
        String sender = (apiChatMessage.getSender() == null ? "Butler" : apiChatMessage.getSender());
        chatItem.setChatSender(sender);
        chatItem.setParentMessageId(apiChatMessage.getParentMessageId());
        return chatItem;
    }


    // Maps the message status flags to 4, 2 or 1 (1 when none is set)
    private static int computeMessageFlags(ChatMessage apiChatMessage) {
        // Read outranks delivered. For example read=0, readAll=0 and delivered=1 give 2, while
        // read=1 gives 4 whatever the delivered values are.
        if (apiChatMessage.getChatStatus().getRead() == 1 || apiChatMessage.getChatStatus().getReadAll() == 1) {
            return 4;
        } else if (apiChatMessage.getChatStatus().getDelivered() == 1 || apiChatMessage.getChatStatus().getDeliveredAll() == 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The Word, Excel and PDF checks ignore case, but the audio check uses startsWith, which is
     * case-sensitive. Every other type, such as any image type, gives null, and a null mimeType
     * throws NullPointerException.
     */
    public static String getMediaCategory(String mimeType) {
        if (mimeType.equalsIgnoreCase("application/msword")
                || mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return "doc";
        } else if (mimeType.equalsIgnoreCase("application/vnd.ms-excel")
                || mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            return "excel";
        } else if (mimeType.equalsIgnoreCase("application/pdf")) {
            return "pdf";
        } else if (mimeType.startsWith("audio/")) {
            return "audio";
        }
        return null;
    }

    /**
     * The extension is the text after the last dot, taken only when that dot is not the first
     * character. For example "report.final.pdf" gives "pdf", while ".pdf" or a name with no dot
     * gives null without consulting MimeTypeMap. An extension MimeTypeMap doesn't know also yields
     * null.
     */
    public static String getMimeTypeFromFileName(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        String extension = dotIndex > 0 ? fileName.substring(dotIndex + 1) : null;
        return extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
    }

    /**
     * Local placeholder row with type 1, "me", "read", and 1 in the slot where buildChatItem
     * passes its status flag; it uses the ten-argument constructor and has no message id.
     */
    public ChatItem createInitiatedChatItem() {
        return new ChatItem("", 1, 0, "Chat Initiated", "", "me", null, null, "read", 1);
    }

    /**
     * Builds a fresh payload from the request's ids, the stored user profile and the chatType and
     * chatId fields. putOpt skips any key whose value is null, so request fields that are unset
     * are absent from the JSON rather than sent as null. Any exception is logged and the method
     * returns null, so callers must check the result.
     */
    public JSONObject buildButlerRequestJson(Context context, TranslationRequest translationRequest, String currentDate,
                                             String msgId, String surveyName, long chatMediaSize, String imageFileName, int audioDuration, String originalMediaName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("requestid", translationRequest.getRequestId());

            jsonObject.putOpt("targetuserid", translationRequest.getTargetUserId());

            jsonObject.putOpt("companylocationid", translationRequest.getCompanyLocationId());

            jsonObject.putOpt("requesttype", translationRequest.getRequestType());

            jsonObject.putOpt("customerchatid", translationRequest.getCustomerChatId());

            jsonObject.putOpt("categoryid", translationRequest.getChatCategoryId());

            jsonObject.putOpt("event", "butlerToAgent");
            jsonObject.putOpt("subject", translationRequest.getSubject());

            jsonObject.putOpt("companyid", translationRequest.getCompanyId());

            jsonObject.putOpt("companylocationid", translationRequest.getCompanyLocationId());

            // User id, name, group and names are read from AppPreferences2 on each call, so they
            // reflect what is stored at the moment the payload is built.
            jsonObject.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonObject.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            // Appending "" sends the user group as a string rather than a number.
            jsonObject.putOpt("usergroupid", AppPreferences2.getInstance(context).getUserGroup() + "");
            // The currentDate argument is used twice: Base64-encoded as message and unencoded as
            // chatmediatype.
            jsonObject.putOpt("message", Base64Utils.encodeBase64(currentDate));
            jsonObject.putOpt("messageid", msgId);
            jsonObject.putOpt("chattype", this.chatType);
            jsonObject.putOpt("chatid", this.chatId);
            jsonObject.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            jsonObject.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());

            jsonObject.putOpt("chatmediatype", currentDate);
            jsonObject.putOpt("chatmedianame", surveyName);
            jsonObject.putOpt("chatmedia", "");
            // Size and audio duration are sent as strings, for example 2048 becomes "2048".
            jsonObject.putOpt("chatmediasize", chatMediaSize + "");
            jsonObject.putOpt("filename", surveyName);
            jsonObject.putOpt("chatCount", 0);
            // The payload starts with imageUploadedStatus "failed" and retryCount 0, and the same
            // imageFileName fills filePath, imagePath and reducedPath.
            jsonObject.putOpt("imageUploadedStatus", "failed");
            jsonObject.putOpt("filePath", imageFileName);
            jsonObject.putOpt("queueEventName", "imageChat");
            jsonObject.putOpt("imagePath", imageFileName);
            jsonObject.putOpt("reducedPath", imageFileName);
            jsonObject.putOpt("retryCount", 0);
            jsonObject.putOpt("audioduration", audioDuration + "");
            jsonObject.putOpt("originalmedianame", originalMediaName);
            jsonObject.putOpt("serviceareaid", translationRequest.getServiceAreaId());
            jsonObject.putOpt("createduserid", translationRequest.getCreatedUserId());

            jsonObject.putOpt("event", "agentToButler");
            jsonObject.putOpt("eventname", "agentToButlerSup");


            return jsonObject;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Replaces the system clipboard's primary clip with the text under the label "Copied Text"; a
     * null ClipboardManager would throw here.
     */
    public void copyToClipboard(Context context, String textToCopy) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", textToCopy);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Clears only updatedAt and extra; chat id, chat type, scope and the target fields keep their
     * values for the next use.
     */
    public void reset() {
        setUpdatedAt(0);
        setExtra(null);
    }

    /**
     * Builds the first message of a one-to-one chat and stores the derived chat id in chatId, so
     * later payload builders send that id. Only JSONException is caught: a stored user id or
     * target user id that is not a number, including the default "", throws NumberFormatException
     * out of the method.
     */
    public JSONObject buildChatInitiatedJson(Context context) {
        JSONObject messageJson = new JSONObject();


        try {


            messageJson.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            messageJson.putOpt("usergroupid", AppPreferences2.getInstance(context).getUserGroup() +
                    "");
            messageJson.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            messageJson.putOpt("targetuserid", getTargetUserId());
            messageJson.putOpt("message", Base64Utils.encodeBase64("Chat Initiated"));
            // The chat id joins both user ids, the smaller one first
            String chatID = "00" +
                    Math.min(Long.parseLong(AppPreferences2.getInstance(context).getUserId()),
                            Long.parseLong(getTargetUserId())) + "00" +
                    Math.max(Long.parseLong(AppPreferences2.getInstance(context).getUserId()),
                            Long.parseLong(getTargetUserId()));
            // Worked example: user id 42 and target 7 give "00" + 7 + "00" + 42, which is
            // "00700042". Because min and max ignore who starts the chat, both users derive the
            // same id. The id is stored before the remaining keys are added.
            setChatId(chatID);
            messageJson.putOpt("chatid", chatID);
            messageJson.putOpt("chattype", "USER");
            messageJson.putOpt("companyid", AppPreferences2.getInstance(context).getCompanyId());
            // Each call gets a new message id from ChatTextUtils, so two calls never share the
            // same messageid.
            messageJson.putOpt("messageid", ChatTextUtils.generateUniqueId());

        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return messageJson;
    }

    /**
     * Unlike addUserChatFields, this always sets event to agentToButler and takes the target user
     * id as a parameter instead of the field. imageUri is dereferenced three times, so a null Uri
     * throws inside the try, and the method logs it and returns null.
     */
    public JSONObject buildAgentChatJson(Context context, String msg, String messageId, TranslationRequest translationRequest,
                                         String chatType, String chatMemo, String chatMedia, Uri imageUri, String latitude,
                                         String longitude, String locationAddress, String targetUserId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonObject.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            jsonObject.putOpt("message", msg);
            jsonObject.putOpt("messageid", messageId);
            jsonObject.putOpt("chattype", this.chatType);
            jsonObject.putOpt("chatid", this.chatId);
            jsonObject.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            jsonObject.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            jsonObject.putOpt("subject", translationRequest.getSubject());
            // The chatType parameter fills chatmediatype, while the chattype key comes from the
            // field, so the two values are independent.
            jsonObject.putOpt("chatmediatype", chatType);
            jsonObject.putOpt("chatmedianame", chatMemo);
            jsonObject.putOpt("chatmedia", chatMedia);
            // Media size and audio duration are fixed at the number 0 here, not strings as in the
            // other builders.
            jsonObject.putOpt("chatmediasize", 0);
            jsonObject.putOpt("filename", chatMemo);
            jsonObject.putOpt("chatCount", 0);
            jsonObject.putOpt("imageUploadedStatus", "failed");
            jsonObject.putOpt("filePath", imageUri.getPath());
            jsonObject.putOpt("queueEventName", "imageChat");
            jsonObject.putOpt("imagePath", imageUri.getPath());
            jsonObject.putOpt("reducedPath", imageUri.getPath());
            jsonObject.putOpt("retryCount", 0);
            jsonObject.putOpt("audioduration", 0);
            jsonObject.putOpt("originalmedianame", chatMemo);
            jsonObject.putOpt("latitude", latitude);
            jsonObject.putOpt("longitude", longitude);
            jsonObject.putOpt("locationaddress", locationAddress);

            jsonObject.putOpt("requestid", translationRequest.getRequestId());
            jsonObject.putOpt("targetuserid", targetUserId);
            jsonObject.putOpt("companylocationid", translationRequest.getCompanyLocationId());
            jsonObject.putOpt("requesttype", translationRequest.getRequestType());
            jsonObject.putOpt("customerchatid", translationRequest.getCustomerChatId());
            jsonObject.putOpt("categoryid", translationRequest.getChatCategoryId());

            jsonObject.putOpt("event", "agentToButler");
            jsonObject.putOpt("serviceareaid", translationRequest.getServiceAreaId());
            jsonObject.putOpt("createduserid", translationRequest.getCreatedUserId());

            jsonObject.putOpt("eventname", "agentToButlerSup");


            return jsonObject;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Adds keys to the caller's JSONObject in place and returns nothing; keys already present with
     * the same name are overwritten. The branch on getChatType picks the routing keys and event:
     * USER adds targetuserid, GROUP adds group id, name and scope, and butlerToAgentChat adds the
     * request's ids. Any other type, including an empty one, adds no routing keys and no event.
     */
    public void addUserChatFields(Context context, JSONObject jsonObject, TranslationRequest translationRequest,
                                  String currentDate, String msgId, String surveyName, String xmlMemo,
                                  long chatMediaSize, String imageFileName, int audioDuration, String originalMediaName, ChatItem replyToItem) {
        try {
            jsonObject.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonObject.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            jsonObject.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            jsonObject.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());

            // getChatType maps a null field to "", so these equalsIgnoreCase calls never throw on
            // a missing type.
            if (getChatType().equalsIgnoreCase("USER")) {
                jsonObject.putOpt("targetuserid", getTargetUserId());
                jsonObject.putOpt("event", "userToUser");
            } else if (getChatType().equalsIgnoreCase("GROUP")) {
                jsonObject.putOpt("targetchatgroupid", getTargetGroupId());
                jsonObject.putOpt("targetchatgroup", getTargetGroupName());
                jsonObject.putOpt("targetchatgrouptype", getChatScope());
                jsonObject.putOpt("event", "userToGroup");
            } else if (getChatType().equalsIgnoreCase("butlerToAgentChat")) {
                // For the butlerToAgentChat type the request is read before the null check below,
                // so translationRequest must be non-null for this chat type.
                jsonObject.putOpt("requestid", translationRequest.getRequestId());
                jsonObject.putOpt("targetuserid", getTargetUserId());
                jsonObject.putOpt("companylocationid", translationRequest.getCompanyLocationId());
                jsonObject.putOpt("requesttype", translationRequest.getRequestType());
                jsonObject.putOpt("customerchatid", translationRequest.getCustomerChatId());
                jsonObject.putOpt("categoryid", translationRequest.getChatCategoryId());

                jsonObject.putOpt("serviceareaid", translationRequest.getServiceAreaId());
                jsonObject.putOpt("createduserid", translationRequest.getCreatedUserId());

                jsonObject.putOpt("event", "butlerToAgent");
            }

            // For the other types the request is optional; when present it supplies companyid and
            // sets companylocationid, overwriting the value the butler branch wrote.
            if (translationRequest != null) {
                jsonObject.putOpt("companyid", translationRequest.getCompanyId());
                jsonObject.putOpt("companylocationid", translationRequest.getCompanyLocationId());
            }
            // The currentDate argument goes into message unchanged, surveyName into chatmediatype,
            // and xmlMemo fills both chatmedianame and filename.
            jsonObject.putOpt("message", currentDate);
            jsonObject.putOpt("messageid", msgId);
            jsonObject.putOpt("chattype", getChatType());
            jsonObject.putOpt("chatid", getChatId());
            jsonObject.putOpt("chatmediatype", surveyName);
            jsonObject.putOpt("chatmedianame", xmlMemo);
            jsonObject.putOpt("chatmedia", "");
            jsonObject.putOpt("chatmediasize", chatMediaSize + "");
            jsonObject.putOpt("filename", xmlMemo);
            // chatCount is 1 here and in addTextChatFields, but 0 in the two request builders.
            jsonObject.putOpt("chatCount", 1);
            jsonObject.putOpt("imageUploadedStatus", "failed");
            jsonObject.putOpt("filePath", imageFileName);
            jsonObject.putOpt("queueEventName", "imageChat");
            jsonObject.putOpt("imagePath", imageFileName);
            jsonObject.putOpt("reducedPath", imageFileName);
            jsonObject.putOpt("retryCount", 0);
            jsonObject.putOpt("audioduration", audioDuration + "");
            jsonObject.putOpt("originalmedianame", originalMediaName);

            // A reply adds replytomessageid and a new metadata object built against this chat's
            // id; a null replyToItem leaves both keys out.
            if (replyToItem != null) {
                JSONObject replyMetadataJSON = buildReplyMetadata(context, null, getChatId(),
                        replyToItem);
                jsonObject.putOpt("replytomessageid", replyToItem.getMessageId());
                jsonObject.putOpt("chatmetadata", replyMetadataJSON);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Adds the minimal text-message keys to the caller's object. chattype comes from the
     * parameter, while targetuserid and chatid come from the fields. companyid is read from
     * preferences rather than from a request. The currentDate argument is stored as message.
     */
    public void addTextChatFields(Context context, JSONObject jsonObject, String currentDate, String msgId, String chatType) {
        try {

            jsonObject.putOpt("userid", AppPreferences2.getInstance(context).getUserId());

            jsonObject.putOpt("username", AppPreferences2.getInstance(context).getUsername());

            jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());

            jsonObject.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());

            jsonObject.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());

            jsonObject.putOpt("companyid", AppPreferences2.getInstance(context).getCompanyId());

            jsonObject.putOpt("targetuserid", getTargetUserId());

            jsonObject.putOpt("message", currentDate);

            jsonObject.putOpt("chatmediatype", "Text");

            jsonObject.putOpt("chattype", chatType);

            jsonObject.putOpt("chatid", getChatId());

            jsonObject.putOpt("messageid", msgId);

            jsonObject.putOpt("chatCount", 1);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Copies request fields into intent extras under the names the receiving screen reads.
     * Location and jsonContent both carry the same company location id.
     */
    public void putRequestExtras(Intent intent, TranslationRequest translationRequest) {
        intent.putExtra("requestId", translationRequest.getRequestId());
        intent.putExtra("categoryName", translationRequest.getCategoryName());
        intent.putExtra("serviceAreaName", translationRequest.getServiceAreaName());
        intent.putExtra("serviceStdName", translationRequest.getSubject());
        intent.putExtra("description", translationRequest.getDescription());
        intent.putExtra("priority", translationRequest.getPriority());
        intent.putExtra("location", translationRequest.getCompanyLocationId());
        intent.putExtra("jsonContent", translationRequest.getCompanyLocationId());
        intent.putExtra("createdUserGroupId", translationRequest.getCreatedUserGroupId());
        intent.putExtra("acceptedUserId", translationRequest.getTargetUserId());
        intent.putExtra("mCategoryId", translationRequest.getChatCategoryId());
        intent.putExtra("mChatID", translationRequest.getChatId());
        intent.putExtra("mCompanyId", translationRequest.getCompanyId());
        intent.putExtra("mCompanyLocationId", translationRequest.getCompanyLocationId());
        intent.putExtra("mCustomerChatId", translationRequest.getCustomerChatId());
        intent.putExtra("mRequestType", translationRequest.getRequestType());

        intent.putExtra("departureDate", translationRequest.getDepartureDate());
    }

    /**
     * When replyToMessage is null a new object is created; otherwise the keys are written into the
     * object passed in, which is also what is returned. Values go through put, which on Android's
     * JSONObject removes a key when its value is null instead of storing null.
     */
    public JSONObject buildReplyMetadata(Context context, JSONObject replyToMessage, String targetChatId, ChatItem replyChatItem) {
        try {

            if (replyToMessage == null)
                replyToMessage = new JSONObject();
            replyToMessage.put("Reply_parentMessageId",
                    replyChatItem.getMessageId());
            replyToMessage.put("Reply_originUserId",
                    replyChatItem.getOriginUserId());
            replyToMessage.put("Reply_parentChatId",
                    targetChatId);
            replyToMessage.put("Reply_chatMessage",
                    replyChatItem.getChatMsg());
            // An empty or null media type is sent as "Text" and an empty or null original name as
            // "", so these two keys are always present.
            replyToMessage.put("Reply_chatMediaType",
                    StringUtils.isEmptyOrNull(replyChatItem.getChatMediaType()) ?
                            "Text" : replyChatItem.getChatMediaType());
            replyToMessage.put("Reply_originalMediaName",
                    StringUtils.isEmptyOrNull(replyChatItem.getMediaOriginalName()) ?
                            "" :
                            replyChatItem.getMediaOriginalName());
            // The sender's full name goes into Reply_firstName, and Reply_lastName is always the
            // empty string.
            replyToMessage.put("Reply_firstName",
                    replyChatItem.getSenderFullName());
            replyToMessage.put("Reply_lastName",
                    "");
            replyToMessage.put("Reply_audioDuration",
                    replyChatItem.getMediaDuration());

            // A media link is added only for items whose type is set and not "Text" and which have
            // a local file name. If targetChatId is null, buildMediaPath returns null and put
            // leaves Reply_chatMedia out.
            if (replyChatItem.getChatMediaType() != null &&
                    !replyChatItem.getChatMediaType().equals("Text") &&
                    !StringUtils.isEmptyOrNull(replyChatItem.getImageFileName())) {
                replyToMessage.put("Reply_chatMedia",
                        buildMediaPath(context,
                                replyChatItem.getImageFileName(), targetChatId));
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        return replyToMessage;
    }

    /**
     * Joins the base URL from ChatTextUtils.getServerUrl(context, 2), the chat id and the file
     * name. For example chat id "00700042" and file "a.jpg" give that base + "00700042/a.jpg".
     * Returns null only when targetChatId is null; a null file name ends up as the text "null".
     */
    public String buildMediaPath(Context context, String imageFileName, String targetChatId) {
        return targetChatId != null ?
                ChatTextUtils.getServerUrl(context, 2) + targetChatId + "/" + imageFileName :
                null;
    }

    /**
     * Fills the caller's request object from the first row of the request-details table whose
     * requested_chat_id equals sessionId. The object is changed in place and nothing is returned.
     * A column missing from the result makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public void loadRequestDetails(Context context, TranslationRequest translationRequest, String sessionId) {

        Cursor cursor = context.getContentResolver().query(DbUris.REQUEST_DETAILS_URI, null, "requested_chat_id=?", new String[]{sessionId}, null);
        // When no row matches (or the query returns null), the request status defaults to 3.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String firstName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"));
            String lastName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));
            // String concatenation doesn't skip nulls, so a null first or last name appears as the
            // text "null" in the full name.
            String fullName = firstName + " " + lastName;
            translationRequest.setAcceptedFullName(fullName);
            String priString = cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"));
            // request_accepted must hold an integer string; null or non-numeric text throws
            // NumberFormatException out of the method.
            int pri = Integer.parseInt(priString);
            translationRequest.setRequestStatus(pri);
            translationRequest.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
            translationRequest.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
            translationRequest.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
            translationRequest.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
            translationRequest.setTargetUserId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
            translationRequest.setRequestId((cursor.getString(cursor.getColumnIndexOrThrow("request_id"))));
            translationRequest.setChatId((cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"))));
            translationRequest.setAcceptedFirstName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
            translationRequest.setAcceptedLastName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
            translationRequest.setSubject((cursor.getString(cursor.getColumnIndexOrThrow("title"))));
            // The column that holds each field differs between the request tables. The customer
            // chat id comes from dummy_one here but from requested_customer_chat_id in
            // loadWatcherRequest and loadAcceptedRequest.
            translationRequest.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
            translationRequest.setCreatedUserId((cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"))));
            translationRequest.setAssignTime(cursor.getString(cursor.getColumnIndexOrThrow("assign_time")));
            translationRequest.setPriority(cursor.getString(cursor.getColumnIndexOrThrow("priority")));
            translationRequest.setServiceAreaName(cursor.getString(cursor.getColumnIndexOrThrow("area_name")));
            translationRequest.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
            translationRequest.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            translationRequest.setAcceptedUsername(cursor.getString(cursor.getColumnIndexOrThrow("accepted_username")));
            translationRequest.setType((cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"))));
            translationRequest.setCreatedUserGroupId((cursor.getString(cursor.getColumnIndexOrThrow("dummy_four"))));
            translationRequest.setServiceStandardId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id")));
            translationRequest.setServiceMinutes(cursor.getInt(cursor.getColumnIndexOrThrow("service_time")));
            translationRequest.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
            translationRequest.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("dummy_six")));
            translationRequest.setVipStatus(cursor.getString(cursor.getColumnIndexOrThrow("dummy_seveb")));
            translationRequest.setArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("dummy_eight")));
            translationRequest.setDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("dummy_nice")));
            translationRequest.setVipCode(cursor.getString(cursor.getColumnIndexOrThrow("dummy_ten")));

            translationRequest.setInputType(cursor.getString(cursor.getColumnIndexOrThrow("watcher_id")));
        } else {
            translationRequest.setRequestStatus(3);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Reads the request-list table for the chat id and writes every matching row into the same
     * object, so with several rows the last row's values win. Besides the fields
     * loadRequestDetails sets, it loads closed request id, open or close status, guest country,
     * approval status, guest id, long-form flag and the workflow flag.
     */
    public void loadRequestDetailsList(Context context, TranslationRequest translationRequest, String sessionId) {
        Cursor cursor = context.getContentResolver().query(DbUris.REQUEST_LIST_URI, null, "requested_chat_id=?", new String[]{sessionId}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String firstName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"));
                String lastName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));

                // As in loadRequestDetails, a null name part appears as "null" in the full name.
                translationRequest.setAcceptedFullName(firstName + " " + lastName);
                String priString = cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"));
                int pri = Integer.parseInt(priString);
                translationRequest.setRequestStatus(pri);
                translationRequest.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                translationRequest.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                translationRequest.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                translationRequest.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
                translationRequest.setTargetUserId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                translationRequest.setRequestId((cursor.getString(cursor.getColumnIndexOrThrow("request_id"))));
                translationRequest.setClosedRequestId((cursor.getString(cursor.getColumnIndexOrThrow("closed_req_id"))));
                translationRequest.setChatId((cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"))));
                translationRequest.setAcceptedFirstName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
                translationRequest.setAcceptedLastName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
                translationRequest.setSubject((cursor.getString(cursor.getColumnIndexOrThrow("title"))));
                translationRequest.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
                translationRequest.setCreatedUserId((cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"))));
                translationRequest.setAssignTime(cursor.getString(cursor.getColumnIndexOrThrow("assign_time")));
                translationRequest.setPriority(cursor.getString(cursor.getColumnIndexOrThrow("priority")));
                translationRequest.setServiceAreaName(cursor.getString(cursor.getColumnIndexOrThrow("area_name")));
                translationRequest.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
                translationRequest.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                translationRequest.setAcceptedUsername(cursor.getString(cursor.getColumnIndexOrThrow("accepted_username")));
                translationRequest.setType((cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"))));
                translationRequest.setCreatedUserGroupId((cursor.getString(cursor.getColumnIndexOrThrow("dummy_four"))));
                translationRequest.setServiceStandardId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id")));
                translationRequest.setServiceMinutes(cursor.getInt(cursor.getColumnIndexOrThrow("service_time")));
                translationRequest.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
                translationRequest.setOpenCloseStatus(cursor.getString(cursor.getColumnIndexOrThrow("request_open_close")));
                translationRequest.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("dummy_six")));
                translationRequest.setVipStatus(cursor.getString(cursor.getColumnIndexOrThrow("dummy_seveb")));
                translationRequest.setArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("dummy_eight")));
                translationRequest.setDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("dummy_nice")));
                translationRequest.setVipCode(cursor.getString(cursor.getColumnIndexOrThrow("dummy_ten")));

                translationRequest.setGuestCountryName(cursor.getString(cursor.getColumnIndexOrThrow("guest_country_name")));
                // The guest country code is stored through setEncoding.
                translationRequest.setEncoding(cursor.getString(cursor.getColumnIndexOrThrow("guest_country_code")));
                translationRequest.setApprovalStatus(cursor.getString(cursor.getColumnIndexOrThrow("dummy_eleven")));

                translationRequest.setGuestId(cursor.getString(cursor.getColumnIndexOrThrow("guest_id")));
                translationRequest.setLongFormFlag(cursor.getString(cursor.getColumnIndexOrThrow("long_form_flag")));
                translationRequest.setInputType(cursor.getString(cursor.getColumnIndexOrThrow("watcher_id")));
                String watcherFlag = cursor.getString(cursor.getColumnIndexOrThrow("work_flow_exists"));
                // The workflow flag is only ever set to true here, never cleared. A request
                // object reused across loads keeps an earlier true.
                if(watcherFlag!=null && watcherFlag.equalsIgnoreCase("1")){
                    translationRequest.setWorkflowExists(true);
                }

            } while (cursor.moveToNext());
        } else {
            // With no matching row, only the status changes to 3 and every other field of the
            // object keeps its earlier value.
            translationRequest.setRequestStatus(3);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The result is inverted from what the name suggests. It returns false when a watcher row was
     * found and loaded, and true when none was found, in which case the status falls back to 3.
     */
    public boolean loadWatcherRequest(Context context, TranslationRequest translationRequest) {
        // The request id must already be set on the object because it is the query key; the loop
        // then overwrites it with the row's request_id. Every matching row is written in turn, so
        // the last one wins.
        Cursor cursor = context.getContentResolver().query(DbUris.WATCHER_REQUEST_URI, null, "request_id=?", new String[]{translationRequest.getRequestId()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String priString = cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"));
                int pri = Integer.parseInt(priString);
                translationRequest.setRequestStatus(pri);

                translationRequest.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                translationRequest.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                translationRequest.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                translationRequest.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
                translationRequest.setTargetUserId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                translationRequest.setRequestId((cursor.getString(cursor.getColumnIndexOrThrow("request_id"))));
                translationRequest.setChatId((cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"))));
                translationRequest.setAcceptedFirstName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
                translationRequest.setAcceptedLastName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
                translationRequest.setSubject((cursor.getString(cursor.getColumnIndexOrThrow("title"))));
                translationRequest.setType(cursor.getString(cursor.getColumnIndexOrThrow("dummy_three")));
                translationRequest.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("requested_customer_chat_id")));
                translationRequest.setCreatedUserId((cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"))));
                translationRequest.setAssignTime(cursor.getString(cursor.getColumnIndexOrThrow("assign_time")));
                translationRequest.setPriority(cursor.getString(cursor.getColumnIndexOrThrow("priority")));
                translationRequest.setServiceAreaName(cursor.getString(cursor.getColumnIndexOrThrow("area_name")));
                translationRequest.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
                translationRequest.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                translationRequest.setAcceptedUsername(cursor.getString(cursor.getColumnIndexOrThrow("accepted_username")));
                translationRequest.setCreatedUserGroupId((cursor.getString(cursor.getColumnIndexOrThrow("dummy_four"))));
                // The service time is stored as a string through setServiceTime here, whereas the
                // other loaders read it with getInt into setServiceMinutes.
                translationRequest.setServiceTime((cursor.getString(cursor.getColumnIndexOrThrow("service_time"))));
                translationRequest.setServiceTime(cursor.getString(cursor.getColumnIndexOrThrow("service_time")));

                translationRequest.setDueDate(cursor.getString(cursor.getColumnIndexOrThrow("due_date")));
                translationRequest.setParkRequestId(cursor.getString(cursor.getColumnIndexOrThrow("park_request_id")));
                translationRequest.setParkReason(cursor.getString(cursor.getColumnIndexOrThrow("park_request_reason")));

                // In this table the service standard id comes from dummy_five and the batch id
                // from dummy_one, unlike the other loaders.
                translationRequest.setServiceStandardId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_five")));
                translationRequest.setBatchId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
                translationRequest.setBatchStatus(cursor.getString(cursor.getColumnIndexOrThrow("batch_status")));
                translationRequest.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("guest_name")));
                translationRequest.setVipStatus(cursor.getString(cursor.getColumnIndexOrThrow("vip_status")));
                translationRequest.setArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("arrival_date")));
                translationRequest.setDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("depart_date")));
                translationRequest.setVipCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));

                translationRequest.setInputType(cursor.getString(cursor.getColumnIndexOrThrow("watcher_id")));

                // The due date is converted from UTC to local time without seconds. If the
                // conversion throws, the raw stored value is kept and the error is only logged.
                if (translationRequest.getDueDate() != null) {
                    try {
                        translationRequest.setDueDate
                                (DateTimeUtils.utcToLocalDateTimeNoSeconds(translationRequest.getDueDate()));
                    } catch (Exception exception) {
                        AppLog.logException(exception);
                    }
                }
                // The display time is derived from the time column on each row, not from the due
                // date.
                translationRequest.setDisplayTime
                        (DateTimeUtils.toDisplayDateTime(cursor.getString(cursor.getColumnIndexOrThrow("time"))));

            } while (cursor.moveToNext());
            cursor.close();
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        translationRequest.setRequestStatus(3);

        return true;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    /**
     * Updates every row of the request table whose request_id matches, marking it "Read" and
     * stamping time with the current local date and time. The description is overwritten too, so
     * passing null stores null.
     */
    public void markRequestRead(Context context, String requestId, String requestDescription) {
        ContentValues statusValues = new ContentValues();
        statusValues.put("request_read_unread", "Read");
        statusValues.put("description", requestDescription);
        statusValues.put("time", DateTimeUtils.currentLocalDateTimeString());
        context.getContentResolver().update(DbUris.REQUEST_URI, statusValues,
                "request_id=?", new String[]{requestId});
        statusValues.clear();
    }


    /**
     * Reads fixed character positions, so the input must begin with a "yyyy-MM-dd" date of at
     * least 10 characters or substring throws. "yyyy-MM-dd HH:mm:ss" becomes "dd-MM-yy HH:mm:ss":
     * day from positions 8 to 9, month from 5 to 6, two-digit year from 2 to 3.
     */
    public String formatShortDate(String originalDate) {
        String modifiedDate = originalDate.substring(8, 10) + "-" + originalDate.substring(5, 7) + "-" + originalDate.substring(2, 4);
        String[] parts = originalDate.split("\\s+"); // This splits the string based on one or more whitespace characters
        // Only the second whitespace-separated token is kept as the time, so any third token is
        // dropped; with no time part, " 00:00:00" is appended.
        if (parts.length > 1) {
            String time = parts[1];
            modifiedDate = modifiedDate + " " + time;
        } else {
            modifiedDate = modifiedDate + " 00:00:00";
        }
        return modifiedDate;
    }

    /**
     * Only the first whitespace-separated token is parsed as yyyy-MM-dd and printed as "dd MMM
     * yyyy" with English month names, so month 03 prints as "Mar". Any exception is logged and
     * gives "".
     */
    public String formatDisplayDate(String dateTime) {
        String formattedDate = "";
        if (dateTime == null) {
            return "";
        }
        if (dateTime.trim().isEmpty()) {
            return "";
        }
        try {
            // The value is not trimmed before splitting, so leading whitespace makes the first
            // token empty; parsing then fails and the result is "".
            String[] parts = dateTime.split("\\s+");
            Locale locale = Locale.ENGLISH;
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", locale);
            Date date = new SimpleDateFormat("yyyy-MM-dd", locale).parse(parts[0]);
            Objects.requireNonNull(date);
            formattedDate = outputFormat.format(date);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return formattedDate;
    }

    /**
     * Replaces the content of every row in the butler requests table whose msg_id matches; the
     * number of updated rows is not checked, so an unknown id changes nothing without error.
     */
    public void updateMessageContent(Context context, String targetMsgId, String replacedMsg) {
        ContentValues values = new ContentValues();
        values.put("content", replacedMsg);
        context.getContentResolver().update(DbUris.butlerRequestsUri, values,
                "msg_id=?", new String[]{targetMsgId});
    }

    /**
     * Reads the first row for the chat id. Nothing is changed when there is no match. The request
     * status comes from cursor.getInt, with no string parsing.
     */
    public void loadAcceptedRequest(Context context, String sessionId, TranslationRequest translationRequest) {
        Cursor cursor = context.getContentResolver().query(DbUris.REQUEST_URI, null
                , "requested_chat_id=?", new String[]{sessionId}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // The requested_agent_id column is stored through setFormat, and created user id
                // and type come from request_dummy_eight and request_dummy_two, names that differ
                // from the other loaders.
                translationRequest.setFormat(cursor.getString(cursor.getColumnIndexOrThrow("requested_agent_id")));
                translationRequest.setRequestStatus(cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted")));
                translationRequest.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                translationRequest.setCreatedUserId(cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_eight")));
                translationRequest.setType(cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_two")));
                translationRequest.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("requested_customer_chat_id")));
                translationRequest.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                translationRequest.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                translationRequest.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_nine")));
                translationRequest.setVipStatus(cursor.getString(cursor.getColumnIndexOrThrow("guest_vip_status")));
                translationRequest.setArrivalDate((cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_ten"))));
                translationRequest.setDepartureDate((cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_eleven"))));
                translationRequest.setVipCode(cursor.getString(cursor.getColumnIndexOrThrow("guest_vip_code")));
                translationRequest.setServiceStandardId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id")));
                translationRequest.setPriority(cursor.getString(cursor.getColumnIndexOrThrow("priority")));
                translationRequest.setRequestId((cursor.getString(cursor.getColumnIndexOrThrow("request_id"))));
                translationRequest.setClosedRequestId((cursor.getString(cursor.getColumnIndexOrThrow("closed_req_id"))));
                translationRequest.setSubject((cursor.getString(cursor.getColumnIndexOrThrow("title"))));
                translationRequest.setDescription((cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_five"))));
                translationRequest.setCreatedUserGroupId((cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_four"))));
                translationRequest.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("requested_customer_chat_id")));
                translationRequest.setChatId((cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"))));
                translationRequest.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("request_category_name")));
                translationRequest.setGuestId(cursor.getString(cursor.getColumnIndexOrThrow("request_guest_id")));
                translationRequest.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_seven")));
                translationRequest.setApprovalStatus(cursor.getString(cursor.getColumnIndexOrThrow("request_approval_status")));
                translationRequest.setInputType(cursor.getString(cursor.getColumnIndexOrThrow("watcher_id")));
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
    }

    public String getChatId() {
        return chatId;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Never returns null: an unset chat type comes back as "".
     */
    public String getChatType() {
        return this.chatType == null ? "" : this.chatType;
    }

    /**
     * Returns the index of the first split-line marker, an item with both isExtra and isLineSplit
     * set, whose splitTime equals the target, or -1. Every element must be a ChatItem, and a
     * marker with a null splitTime throws NullPointerException when compared.
     */
    public int indexOfSplitTime(List chatItems, String targetSplitTime) {
        for (int index = 0; index < chatItems.size(); index++) {
            ChatItem chatItem = (ChatItem) chatItems.get(index);
            if ((chatItem.isExtra)
                    && (chatItem.isLineSplit)
                    && (chatItem.splitTime.equals(targetSplitTime))) {
                return index;
            }
        }
        return -1;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Walks backwards so the marker nearest the end wins. For example markers at indexes 2 and 7
     * in a ten-item list return the splitTime of index 7. A null or empty list, or a list without
     * markers, gives null.
     */
    public String findLastSplitTime(List chatItems) {
        if (chatItems == null || chatItems.isEmpty()) return null;
        for (int index = chatItems.size() - 1; index >= 0; index--) {
            ChatItem chatItem = (ChatItem) chatItems.get(index);
            if ((chatItem.isExtra) && (chatItem.isLineSplit)) {
                return chatItem.splitTime;
            }
        }
        return null;
    }

    public String getMentionMessageId() {
        return mentionMessageId;
    }

    public String getTargetGroupId() {
        return targetGroupId;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public String getChatScope() {
        return chatScope;
    }

    public String getTargetFirstName() {
        return targetFirstName;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getTargetLastName() {
        return targetLastName;
    }

    public String getTargetUserName() {
        return (targetUserName == null ? "" : targetUserName);
    }


    /** The staff that can be mentioned in or assigned to the request, as the staff list call answered. */
    private ArrayList staffList = new ArrayList();

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list don't show
     * here; a null argument throws NullPointerException from the ArrayList constructor.
     */
    public void setStaffList(List staffList) {
        this.staffList = new ArrayList(staffList);
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it do show here.
     */
    public ArrayList getStaffList() {
        return staffList;
    }

    /**
     * A "yyyy-MM-dd[ time]" date shown as "dd MMM yyyy"; null, blank or unreadable dates give "".
     */
    public String formatDate(String date) {
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        try {
            // Trims before splitting, so leading spaces don't produce an empty first token. Only
            // ParseException is caught. SimpleDateFormat parses leniently by default, so
            // out-of-range parts such as month 13 roll into the next year instead of failing.
            String[] word = date.trim().split("\\s+");
            return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH)
                    .format(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(word[0]));
        } catch (java.text.ParseException e) {
            return "";
        }
    }
}
