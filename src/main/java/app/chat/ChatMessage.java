/*
 * Mutable holder for one chat message's fields, filled through setters and read back through
 * getters. ChatMessageStore.insertMessageIfAbsent and ChatMessageWriter.insertMessage turn its
 * getters into one row of the chat messages table. Both insert paths also write back into the
 * object: they may replace time and timeStamp before storing them, so the same instance changes
 * when it is saved.
 */
package app.chat;

import androidx.annotation.Nullable;

public class ChatMessage {

    /**
     * Zero means the timestamp is not set. On insert, a zero value is derived from the time
     * string. Any other value makes the insert path regenerate the time string from it, so the two
     * stored columns agree.
     */
    long timeStamp = 0L;
    /**
     * Only the value 1 makes the insert paths write meatadata_flag, metadata_event_type and
     * metadata_content. Any other value leaves those three columns out of the row.
     */
    int metadataFlag = 0;

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    String chatId;
    String chatMessage;
    /**
     * Text form of the message time. If it is null at insert, it is filled with the current local
     * timestamp first. ChatMessageStore parses it as UTC millis. ChatMessageWriter cuts it to its
     * first 19 characters, so there it must be at least that long.
     */
    String time;
    /**
     * Stored in from_or_me. When ChatMessageStore reads a row back, 1 marks the user's own
     * message: its text is Base64-decoded and its sender type becomes "me". Any other value is
     * treated as a received message.
     */
    int fromOrMe;
    String chatImage;
    String chatImageFileName;
    int sendStatus;
    String imagePath;
    /**
     * Key that both insert paths use to skip duplicates: a row with the same chat_msg_id already
     * present means nothing is inserted.
     */
    String messageId;
    String extraData;
    String eventType;
    String chatMetadata;
    /**
     * Persisted in column dum_two; mediaDuration, mediaSize, mediaOriginalName and originUserId go
     * to dum_four, dum_five, dum_three and dum_one respectively.
     */
    String chatMediaType;
    String mediaDuration;
    String longitude;
    String latitude;
    String mediaSize;
    int serialNo;
    /**
     * Saved as the string "read" when true and "UnRead" when false, in chat_msg_read_unread.
     */
    boolean read;
    String originUserId;
    String chatSender;
    String mediaOriginalName;
    String mediaOriginalUrl;
    /**
     * Only ChatMessageWriter persists the signed URL and its expiry, and only when
     * mediaOriginalUrl is non-null. ChatMessageStore's insert does not write them.
     */
    String mediaSignedUrl;
    String mediaSignedUrlExpiry;
    /**
     * Both nullable ids are stored as given, null included, in parent_message_id and
     * reply_to_message_id.
     */
    @Nullable
    String parentMessageId;
    @Nullable
    String replyToMessageId;

    public int getButlerOrCustomer() {
        return butlerOrCustomer;
    }

    public void setButlerOrCustomer(int butlerOrCustomer) {
        this.butlerOrCustomer = butlerOrCustomer;
    }

    /**
     * Written to butler_or_customer on insert. ChatMessageStore.queryMessages does not read this
     * column back.
     */
    int butlerOrCustomer;

    public boolean isRead() {
        return read;
    }

    String locationAddress;

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatImage(String chatImage) {
        this.chatImage = chatImage;
    }

    public void setChatImageFileName(String chatImageFileName) {
        this.chatImageFileName = chatImageFileName;
    }

    public void setChatMediaType(String chatMediaType) {
        this.chatMediaType = chatMediaType;
    }

    public void setChatMetadata(String chatMetadata) {
        this.chatMetadata = chatMetadata;
    }

    public void setChatSender(String chatSender) {
        this.chatSender = chatSender;
    }

    /**
     * Any value set here may be replaced on insert, either trimmed or rebuilt from a non-zero
     * timeStamp.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setFromOrMe(int fromOrMe) {
        this.fromOrMe = fromOrMe;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMediaOriginalUrl(String mediaOriginalUrl) {
        this.mediaOriginalUrl = mediaOriginalUrl;
    }

    public void setMediaSignedUrl(String mediaSignedUrl) {
        this.mediaSignedUrl = mediaSignedUrl;
    }

    public void setMediaSignedUrlExpiry(String mediaSignedUrlExpiry) {
        this.mediaSignedUrlExpiry = mediaSignedUrlExpiry;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMetadataFlag(int metadataFlag) {
        this.metadataFlag = metadataFlag;
    }

    public String getChatId() {
        return chatId;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public String getChatImage() {
        return chatImage;
    }

    public String getChatImageFileName() {
        return chatImageFileName;
    }

    public int getFromOrMe() {
        return fromOrMe;
    }

    public String getChatMetadata() {
        return chatMetadata;
    }

    public String getChatSender() {
        return chatSender;
    }

    public String getTime() {
        return time;
    }

    public String getEventType() {
        return eventType;
    }

    public String getChatMediaType() {
        return chatMediaType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMediaOriginalUrl() {
        return mediaOriginalUrl;
    }

    public void setReserved(String temp) {
        // ignores the value
    }

    public String getMediaSignedUrl() {
        return mediaSignedUrl;
    }

    public String getMediaSignedUrlExpiry() {
        return mediaSignedUrlExpiry;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMetadataFlag() {
        return metadataFlag;
    }

    public String getOriginUserId() {
        return originUserId;
    }

    @Nullable
    public String getMediaOriginalName() {
        return mediaOriginalName;
    }

    public void setOriginUserId(String originUserId) {
        this.originUserId = originUserId;
    }

    public void setMediaOriginalName(String mediaOriginalName) {
        this.mediaOriginalName = mediaOriginalName;
    }

    public void setParentMessageId(@Nullable String parentMessageId) {
        this.parentMessageId = parentMessageId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReplyToMessageId(@Nullable String replyToMessageId) {
        this.replyToMessageId = replyToMessageId;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * A non-zero value takes precedence over the time string: on insert, time is overwritten with
     * the UTC-formatted form of this value.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Nullable
    public String getParentMessageId() {
        return parentMessageId;
    }

    @Nullable
    public String getReplyToMessageId() {
        return replyToMessageId;
    }

    private boolean requestChat;
    private int chatRoomType;
    private String senderType;
    private int mediaType;
    private int ackStatus;
    private boolean selected;
    private int messageKind;

    /** Whether the message belongs to a request chat (supervisor side). */
    public void setRequestChat(boolean requestChat) {
        this.requestChat = requestChat;
    }

    public void setChatRoomType(int chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setAckStatus(int ackStatus) {
        this.ackStatus = ackStatus;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMessageKind(int messageKind) {
        this.messageKind = messageKind;
    }
}
