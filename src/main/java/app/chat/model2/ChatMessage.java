package app.chat.model2;

import java.util.List;

/**
 * Chat message as sent by the server; every field is filled by JSON name mapping, so the
 * annotation strings, not the Java names, must match the payload keys.
 */
public class ChatMessage {

    @json.JsonField("chatmessage")
    private String chatMessage;

    @json.JsonField("sender")
    private String sender;

    @json.JsonField("originuserid")
    private String originUserId;

    @json.JsonField("userid")
    private String userId;

    @json.JsonField("firstname")
    private String firstName;

    @json.JsonField("lastname")
    private String lastName;

    @json.JsonField("chatdate")
    private String chatDate;

    @json.JsonField("chatmedia")
    private String chatMedia;

    @json.JsonField("replytomessageid")
    private String replyToMessageId;

    @json.JsonField("chatmediatype")
    private String chatMediaType;

    @json.JsonField("messageid")
    private String messageId;

    /**
     * Size, dates and coordinates arrive as strings and are kept unparsed; callers must parse and
     * handle empty or malformed values themselves.
     */
    @json.JsonField("chatmediasize")
    private String chatMediaSize;

    @json.JsonField("chatmessageurl")
    private String chatMessageUrl;

    @json.JsonField("parentmessageid")
    private String parentMessageId;

    @json.JsonField("originalmedianame")
    private String originalMediaName;

    @json.JsonField("messageno")
    private String messageNo;

    @json.JsonField("addedTime")
    private String addedTime;

    @json.JsonField("locationaddress")
    private String locationAddress;

    /**
     * Nested object holding delivery and read counters; null when the payload omits it.
     */
    @json.JsonField("chatStatus")
    private ChatReadStatus chatStatus;

    @json.JsonField("targetuserid")
    private String targetUserId;

    @json.JsonField("senderUserId")
    private String senderUserId;

    @json.JsonField("chatmedianame")
    private String chatMediaName;

    /**
     * Signed URL details for the media; may be absent, so check for null before reading its URL or
     * expiry.
     */
    @json.JsonField("chatmessageurlSigned")
    private SignedUrlResponse chatMessageUrlSigned;

    @json.JsonField("latitude")
    private String latitude;

    @json.JsonField("longitude")
    private String longitude;

    @json.JsonField("chatmetadata")
    private String chatMetadata;

    @json.JsonField("audioduration")
    private String audioDuration;

    /**
     * Element type is left open because the server sends varying shapes here.
     */
    @json.JsonField("groupUsers")
    private List<Object> groupUsers;


    public String getAudioDuration() {
        return audioDuration;
    }

    public ChatReadStatus getChatStatus() {
        return chatStatus;
    }

    public String getChatDate() {
        return chatDate;
    }

    public String getChatMedia() {
        return chatMedia;
    }

    public String getChatMediaName() {
        return chatMediaName;
    }

    public String getChatMediaSize() {
        return chatMediaSize;
    }

    public String getChatMediaType() {
        return chatMediaType;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public SignedUrlResponse getChatMessageUrlSigned() {
        return chatMessageUrlSigned;
    }

    public String getChatMetadata() {
        return chatMetadata;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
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

    public String getMessageId() {
        return messageId;
    }

    public String getOriginalMediaName() {
        return originalMediaName;
    }

    public String getOriginUserId() {
        return originUserId;
    }

    public String getParentMessageId() {
        return parentMessageId;
    }

    public String getReplyToMessageId() {
        return replyToMessageId;
    }



    public String getSender() {
        return sender;
    }


}
