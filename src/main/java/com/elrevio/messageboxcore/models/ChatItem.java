/*
 * Holds one row of a chat list as a plain mutable object. Gson reads and writes it under the key
 * in each SerializedName annotation, and it is Serializable so it can be passed whole. Rows are
 * built in one of three ways: the no-argument constructor plus setters, the divider constructor
 * that marks the row as extra, or the message constructors. The two longer message constructors
 * delegate to the ten-argument one and then override its read and send status. Nearly every other
 * member is a getter or setter over one field, and only getSenderFullName substitutes a value.
 */
package com.elrevio.messageboxcore.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Chat list row model, serialized field by field under the names given in each SerializedName
 * annotation. One type serves both real messages and extra divider rows (see isExtra), so most
 * fields are null or zero for any given row.
 */
public class ChatItem  implements Serializable {

    /**
     * Starts at 0. Every message constructor sets it again through setSend_status: to 0 in the
     * ten-argument form, or to the caller's value in the longer forms.
     */
    @SerializedName(value = "send_status")
    private int send_status = 0;

    /**
     * Defaults to "Text". Gson builds objects through the no-argument constructor when one exists,
     * so a JSON payload without this key keeps "Text" rather than null.
     */
    @SerializedName(value = "chatMediaType")
    String chatMediaType = "Text";

    /**
     * Defaults to "Agent" for the same reason. No constructor sets it, so only setChatSender or
     * deserialized JSON changes it.
     */
    @SerializedName(value = "chatSender")
    private String chatSender = "Agent";

    /**
     * Integer progress marker that stays 0 unless one of the setProgressing overloads is called.
     */
    @SerializedName(value = "progressing")
    private int progressing = 0;

    public void setProgressing(int progressing) {
        this.progressing = progressing;
    }

    /**
     * Shorthand that stores 1 through the overload above, so both paths write the field in one
     * place.
     */
    public void setProgressing() {
        setProgressing(1);
    }

    /**
     * Public, and true only for rows made by the divider constructor or flagged through setExtra;
     * the message constructors leave it false.
     */
    @SerializedName(value = "isExtra")
    public boolean isExtra = false;

    /**
     * Public like isExtra, so readers access the field directly; setLineSplit is the only method
     * that touches it.
     */
    @SerializedName(value = "isLineSplit")
    public boolean isLineSplit = false;

    /**
     * Left at 0 for message rows; only the divider constructor or setUnreadCount gives it a value.
     */
    @SerializedName(value = "unreadCount")
    public int unreadCount;

    @SerializedName(value = "splitTime")
    public String splitTime;

    /**
     * False for every row the constructors build; only setLoadMore or deserialized JSON turns it
     * on.
     */
    @SerializedName(value = "isLoadMore")
    boolean isLoadMore = false;

    /**
     * Playback state for audio rows. These three fields carry SerializedName annotations and are
     * not transient, so Gson writes them along with the message data.
     */
    @SerializedName(value = "isAudioPlaying")
    boolean isAudioPlaying = false;

    @SerializedName(value = "isAudioPaused")
    boolean isAudioPaused = false;

    @SerializedName(value = "audioCurrentProgress")
    int audioCurrentProgress = 0;

    /**
     * Leaves every field at its initializer: chatMediaType "Text", chatSender "Agent", numbers 0
     * and other references null.
     */
    public ChatItem() {

    }


    /**
     * Builds a divider row. isExtra is forced true while the message fields stay null or zero, so
     * messageId and chatMsg are null on such rows.
     */
    public ChatItem(boolean isLineSplit, int unreadCount, String splitTime) {
        this.isExtra = true;
        this.isLineSplit = isLineSplit;
        this.unreadCount = unreadCount;
        this.splitTime = splitTime;
    }

    /**
     * Builds a message row from explicit values. chatReadStatus is fixed to "read" and send_status
     * to 0, and fields it does not take keep their initializers.
     */
    public ChatItem(String messageId, int chatType, int chatCount, String chatMsg, String chatTime,
                    String chatPerson, String image, boolean msgFailed, int imageUploadingStatus, String imageFileName) {
        this.chatType = chatType;
        this.chatCount = chatCount;
        this.chatMsg = chatMsg;
        this.chatTime = chatTime;
        this.chatPerson = chatPerson;
        this.image = image;
        this.imageFileName = imageFileName;
        this.messageId = messageId;
        this.msgFailed = msgFailed;
        this.imageUploadingStatus = imageUploadingStatus;
        this.chatReadStatus = "read";
        setSend_status(0);

    }

    /**
     * Delegates with msgFailed false and imageUploadingStatus 2, then overwrites read and send
     * status. For example, readStatus "unread" with send_status1 3 ends with chatReadStatus
     * "unread", send_status 3 and imageUploadingStatus 2.
     */
    public ChatItem(String messageId, int chatType, int chatCount, String chatMsg, String chatTime,
                    String chatPerson, String image, String imageFileName, String readStatus, int send_status1) {
        this(messageId, chatType, chatCount, chatMsg, chatTime, chatPerson, image, false, 2, imageFileName);
        this.chatReadStatus = readStatus;
        setSend_status(send_status1);
    }

    /**
     * Same as the constructor above, plus imagePath, which the ten-argument constructor does not
     * set.
     */
    public ChatItem(String messageId, int chatType, int chatCount, String chatMsg, String chatTime,
                    String chatPerson, String image, String imageFileName, String readStatus, int send_status1, String imagePath) {
        this(messageId, chatType, chatCount, chatMsg, chatTime, chatPerson, image, false, 2, imageFileName);
        this.chatReadStatus = readStatus;
        setSend_status(send_status1);
        this.imagePath = imagePath;
    }

    /**
     * Exposed through getReadStatus and setChatReadStatus, whose names differ from the field and
     * its JSON key.
     */
    @SerializedName("chatReadStatus")
    private String chatReadStatus;

    @SerializedName(value = "messageId")
    private String messageId;

    @SerializedName(value = "imagePath")
    String imagePath;

    @SerializedName(value = "chatType")
    private int chatType;

    @SerializedName(value = "chatCount")
    private int chatCount;

    @SerializedName(value = "chatMsg")
    private String chatMsg;

    @SerializedName(value = "chatTime")
    private String chatTime;

    @SerializedName(value = "chatPerson")
    private String chatPerson;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "imageFileName")
    private String imageFileName;

    @SerializedName(value = "msgFailed")
    private boolean msgFailed;

    @SerializedName(value = "imageUploadingStatus")
    private int imageUploadingStatus;

    @SerializedName(value = "originUserId")
    private String originUserId;

    @SerializedName(value = "eventType")
    String eventType;

    @SerializedName(value = "originalMessage")
    private String originalMessage;

    @SerializedName(value = "translatedMessage")
    String translatedMessage;

    @SerializedName(value = "senderFullName")
    String senderFullName;

    @SerializedName(value = "s3SignedUrl")
    String s3SignedUrl;

    @SerializedName(value = "s3SignedUrlExpiry")
    String s3SignedUrlExpiry;

    @SerializedName(value = "mediaSignedUrl")
    String mediaSignedUrl;

    /**
     * The field and its JSON key start with a capital M, unlike mediaSignedUrl. Gson matches keys
     * by exact case, so a payload key spelled mediaSignedUrlExpiry would not fill it.
     */
    @SerializedName(value = "MediaSignedUrlExpiry")
    String MediaSignedUrlExpiry;

    @SerializedName(value = "mediaOriginalUrl")
    String mediaOriginalUrl;

    @SerializedName(value = "mediaDuration")
    String mediaDuration;

    @SerializedName(value = "guestName")
    String guestName;

    @SerializedName(value = "imageFullUrl")
    String imageFullUrl;

    @SerializedName(value = "chatMetadata")
    String chatMetadata;

    @SerializedName(value = "latitude")
    String latitude;

    @SerializedName(value = "locationAddress")
    String locationAddress;

    @SerializedName(value = "longitude")
    String longitude;

    @SerializedName(value = "mediaOriginalName")
    String mediaOriginalName;

    @SerializedName(value = "mediaSize")
    String mediaSize;

    @SerializedName(value = "isMessageSelected")
    boolean isMessageSelected;

    @SerializedName(value = "parentMessageId")
    String parentMessageId;

    @SerializedName(value = "replyToMessageId")
    String replyToMessageId;

    @SerializedName(value = "s3ActualUrl")
    String s3ActualUrl;

    @SerializedName(value = "metadataFlag")
    int metadataFlag;

    @SerializedName(value = "isGuestChat")
    boolean isGuestChat;

    @SerializedName(value = "highlightFlag")
    boolean highlightFlag;

    /**
     * Primitive long, so a JSON payload without this key leaves it at 0 rather than null.
     */
    @SerializedName(value = "timestamp")
    long timestamp;

    public int getMetadataFlag() {
        return metadataFlag;
    }

    public void setMetadataFlag(int metadataFlag) {
        this.metadataFlag = metadataFlag;
    }

    public String getChatMediaType() {
        return chatMediaType;
    }

    public String getMediaSignedUrl() {
        return mediaSignedUrl;
    }

    public String getMediaSignedUrlExpiry() {
        return MediaSignedUrlExpiry;
    }

    public String getMediaOriginalUrl() {
        return mediaOriginalUrl;
    }

    public void setAudioCurrentProgress(int audioCurrentProgress) {
        this.audioCurrentProgress = audioCurrentProgress;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setMediaOriginalName(String mediaOriginalName) {
        this.mediaOriginalName = mediaOriginalName;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public int getAudioCurrentProgress() {
        return audioCurrentProgress;
    }

    /**
     * isAudioPaused and isAudioPlaying are stored independently; keeping the pair consistent is up
     * to whoever calls the setters.
     */
    public boolean isAudioPaused() {
        return isAudioPaused;
    }

    public boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    public void setAudioPaused(boolean isAudioPaused) {

        this.isAudioPaused = isAudioPaused;
    }

    public void setAudioPlaying(boolean isAudioPlaying) {

        this.isAudioPlaying = isAudioPlaying;
    }

    public int getChatCount() {
        return chatCount;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public String getChatSender() {
        return chatSender;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public String getChatTime() {
        return chatTime;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public String getChatPerson() {
        return chatPerson;
    }


    public String getImage() {
        return image;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getImagePath() {
        return imagePath;
    }


    public String getMessageId() {
        return messageId;
    }

    public boolean isGuestChat() {
        return isGuestChat;
    }

    public void setGuestChat(boolean isGuestChat) {
        this.isGuestChat = isGuestChat;
    }

    public String getOriginUserId() {
        return originUserId;
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isMsgFailed() {
        return msgFailed;
    }

    public int getImageUploadingStatus() {
        return imageUploadingStatus;
    }

    public int getProgressing() {
        return progressing;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public void setChatMediaType(String chatMediaType) {
        this.chatMediaType = chatMediaType;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }

    public void setChatSender(String chatSender) {
        this.chatSender = chatSender;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setChatPerson(String chatPerson) {
        this.chatPerson = chatPerson;
    }

    /**
     * Only flips the flag. Unlike the divider constructor, it does not set isLineSplit,
     * unreadCount or splitTime.
     */
    public void setExtra(boolean isExtra) {
        this.isExtra = isExtra;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUploadingStatus(int imageUploadingStatus) {
        this.imageUploadingStatus = imageUploadingStatus;
    }

    /**
     * Returns chatReadStatus, which is "read" for rows from the ten-argument constructor unless it
     * is changed later.
     */
    public String getReadStatus() {
        return chatReadStatus;
    }

    public void setChatReadStatus(String chatReadStatus) {
        this.chatReadStatus = chatReadStatus;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOriginUserId(String originUserId) {
        this.originUserId = originUserId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getSend_status() {
        return send_status;
    }

    /**
     * The constructors route send status through this setter rather than assigning the field
     * directly.
     */
    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public void setMsgFailed(boolean msgFailed) {
        this.msgFailed = msgFailed;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    /**
     * Returns an empty string in place of null, so callers can concatenate or measure the name
     * without a null check.
     */
    public String getSenderFullName() {
        if (senderFullName == null) {
            return "";
        }
        return senderFullName;
    }

    public String getTranslatedMessage() {
        return translatedMessage;
    }

    public void setOriginalMessage(String originalMessage) {
        this.originalMessage = originalMessage;
    }

    public void setTranslatedMessage(String translatedMessage) {
        this.translatedMessage = translatedMessage;
    }

    public String getChatMetadata() {
        return chatMetadata;
    }

    public String getImageFullUrl() {
        return imageFullUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMediaOriginalName() {
        return mediaOriginalName;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public void setChatMetadata(String chatMetadata) {
        this.chatMetadata = chatMetadata;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setImageFullUrl(String imageFullUrl) {
        this.imageFullUrl = imageFullUrl;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLineSplit(boolean lineSplit) {
        isLineSplit = lineSplit;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaOriginalUrl(String mediaOriginalUrl) {
        this.mediaOriginalUrl = mediaOriginalUrl;
    }

    public void setMediaSignedUrl(String mediaSignedUrl) {
        this.mediaSignedUrl = mediaSignedUrl;
    }

    public void setMediaSignedUrlExpiry(String mediaSignedUrlExpiry) {
        MediaSignedUrlExpiry = mediaSignedUrlExpiry;
    }

    public void setSenderFullName(String senderFullName) {
        this.senderFullName = senderFullName;
    }

    public void setSplitTime(String splitTime) {
        this.splitTime = splitTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isMessageSelected() {
        return isMessageSelected;
    }

    public void setMessageSelected(boolean messageSelected) {
        isMessageSelected = messageSelected;
    }

    public String getParentMessageId() {
        return parentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        this.parentMessageId = parentMessageId;
    }

    public String getReplyToMessageId() {
        return replyToMessageId;
    }

    public void setReplyToMessageId(String replyToMessageId) {
        this.replyToMessageId = replyToMessageId;
    }

    public void setHighlightFlag(boolean highlightFlag) {
        this.highlightFlag = highlightFlag;
    }

    /**
     * Boolean getter for highlightFlag; its name does not follow the field name, so look for
     * isHighlightFlagEnabled rather than isHighlightFlag.
     */
    public boolean isHighlightFlagEnabled() {
        return highlightFlag;
    }
}
