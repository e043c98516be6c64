/*
 * Gson maps one chat message's JSON keys, mostly lowercase, onto these private fields through
 * @SerializedName, so renaming a Java field leaves parsing unchanged while editing a key string
 * does not. Every scalar arrives as a String, even coordinates, sizes and durations, so callers
 * convert them themselves. Nested objects carry the read status and a signed media link. The
 * getters only read and nothing here changes a field after parsing.
 */
package app.chat.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessage {

    @SerializedName("chatmessage")
    private String chatMessage;

    @SerializedName("sender")
    private String sender;

    @SerializedName("originuserid")
    private String originUserId;

    @SerializedName("userid")
    private String userId;

    @SerializedName("firstname")
    private String firstName;

    @SerializedName("lastname")
    private String lastName;

    @SerializedName("chatdate")
    private String chatDate;

    @SerializedName("chatmedia")
    private String chatMedia;

    @SerializedName("replytomessageid")
    private String replyToMessageId;

    @SerializedName("chatmediatype")
    private String chatMediaType;

    @SerializedName("messageid")
    private String messageId;

    @SerializedName("chatmediasize")
    private String chatMediaSize;

    @SerializedName("chatmessageurl")
    private String chatMessageUrl;

    @SerializedName("parentmessageid")
    private String parentMessageId;

    @SerializedName("originalmedianame")
    private String originalMediaName;

    @SerializedName("messageno")
    private String messageNo;

    /**
     * This key is camelCase, unlike most keys around it, and must match the JSON spelling exactly.
     */
    @SerializedName("addedTime")
    private String addedTime;

    @SerializedName("locationaddress")
    private String locationAddress;

    /**
     * Parsed as a nested ChatReadStatus object; null when the key is missing.
     */
    @SerializedName("chatStatus")
    private ChatReadStatus chatStatus;

    @SerializedName("targetuserid")
    private String targetUserId;

    @SerializedName("senderUserId")
    private String senderUserId;

    @SerializedName("chatmedianame")
    private String chatMediaName;

    /**
     * Parsed as a nested SignedUrlResponse object, while chatMessageUrl above stays a plain
     * string.
     */
    @SerializedName("chatmessageurlSigned")
    private SignedUrlResponse chatMessageUrlSigned;

    /**
     * Latitude and longitude stay strings, so a value such as "12.5" needs Double.parseDouble
     * before any numeric use.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("chatmetadata")
    private String chatMetadata;

    @SerializedName("audioduration")
    private String audioDuration;

    /**
     * Elements are typed Object, so Gson yields maps, lists, Strings, Doubles or Booleans
     * depending on each JSON element.
     */
    @SerializedName("groupUsers")
    private List<Object> groupUsers;


    /**
     * Getters return the raw parsed values, null for any key missing from the JSON.
     */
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
