/*
 * Holds one chat conversation as Gson reads it from JSON, with each annotated field bound to the
 * key named in its @SerializedName. The constructor sets only the session, page index, page size
 * and enabled fields, so one type carries both parsed chat data and paging values. Setters exist
 * for the values the app changes locally, such as chat text, agent, status, read state, names,
 * timestamps and transfer details. Every other field is only read through its getter once parsing
 * has filled it.
 */
package app.chat.model3;

import com.google.gson.annotations.SerializedName;

public class ChatDetails {

    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;

    @SerializedName("uniqueChatId")
    private String uniqueChatId;
    @SerializedName("chatId")
    private String chatId;
    @SerializedName("chat")
    private String chatText;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("masterId")
    private String masterId;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string id stays a String, a
     * JSON number becomes a Double (7 becomes 7.0), and null stays null.
     */
    @SerializedName("categoryId")
    private Object categoryId;
    @SerializedName("platform")
    private String platform;
    @SerializedName("status")
    private String status;
    @SerializedName("chatmediaType")
    private String chatmediaType;
    @SerializedName("guestTitle")
    private String guestTitle;
    /**
     * Read state held as an int; it stays 0 when the JSON has no readStatus key.
     */
    @SerializedName("readStatus")
    private int readStatus;
    @SerializedName("locationId")
    private String locationId;
    /**
     * Typed as Object like categoryId, so the same Gson rules apply: a String, a Double or null,
     * depending on the JSON.
     */
    @SerializedName("newCategoryId")
    private Object newCategoryId;
    @SerializedName("oldAgentId")
    private String oldAgentId;
    @SerializedName("guestId")
    private String guestId;
    @SerializedName("currentAgentId")
    private String currentAgentId;
    @SerializedName("guestLastName")
    private String guestLastName;
    @SerializedName("displayStatus")
    private String displayStatus;
    @SerializedName("pmsProfileId")
    private String pmsProfileId;
    @SerializedName("contactId")
    private String contactId;
    @SerializedName("guestFirstName")
    private String guestFirstName;
    @SerializedName("serviceAreaName")
    private String serviceAreaName;
    @SerializedName("guestLanguage")
    private String guestLanguage;
    /**
     * Also an Object, so its runtime type depends on the JSON value, just as it does for
     * categoryId.
     */
    @SerializedName("profileImage")
    private Object profileImage;
    @SerializedName("reservationStatus")
    private String reservationStatus;
    String channel;
    @SerializedName("lastMessageTime")
    private String lastMessageTime;
    /**
     * The count is kept as text, so a caller must parse it before doing any arithmetic with it.
     */
    @SerializedName("totalCount")
    private String totalCount;
    @SerializedName("phone")
    private String phone;
    @SerializedName("serviceAreaId")
    private String serviceAreaId;
    @SerializedName("mapped")
    private String mapped;
    /**
     * A nested object that is null when the JSON has no timerInfo key, so callers of getTimerInfo
     * need a null check.
     */
    @SerializedName("timerInfo")
    private TimerInfo timerInfo;
    @SerializedName("reservationCount")
    private int reservationCount;
   boolean visible=true;
    String sessionId;
    int pageIndex;
    int pageSize;
    boolean enabled;

    /**
     * Sets only the session and paging fields; every JSON-backed field stays null or 0 until Gson
     * or a setter fills it, so getChatId() returns null on a freshly built instance.
     */
    public ChatDetails(String sessionId, int pageIndex, int pageSize,boolean enabled) {
        this.sessionId = sessionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.enabled = enabled;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public void setCurrentAgentId(String currentAgentId) {
        this.currentAgentId = currentAgentId;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public void setGuestFirstName(String guestFirstName) {
        this.guestFirstName = guestFirstName;
    }

    public void setGuestLanguage(String guestLanguage) {
        this.guestLanguage = guestLanguage;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOldAgentId(String oldAgentId) {
        this.oldAgentId = oldAgentId;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the raw parsed Object, so a caller must check its runtime type, for example String
     * or Double, before using it.
     */
    public Object getCategoryId() {
        return categoryId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChatText() {
        return chatText;
    }

    public String getChatmediaType() {
        return chatmediaType;
    }

    public String getContactId() {
        return contactId;
    }

    public String getCurrentAgentId() {
        return currentAgentId;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public String getGuestFirstName() {
        return guestFirstName;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getGuestLanguage() {
        return guestLanguage;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public String getGuestTitle() {
        return guestTitle;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getChannel() {
        return channel;
    }

    public String getOldAgentId() {
        return oldAgentId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlatform() {
        return platform;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getStatus() {
        return status;
    }

    public TimerInfo getTimerInfo() {
        return timerInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUniqueChatId() {
        return uniqueChatId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @SerializedName("newUserId")
    private String newUserId;
    @SerializedName("redirectTime")
    private String redirectTime;

    /** The staff member a transfer of this chat is offered to. */
    public String getNewUserId() {
        return newUserId;
    }

    public void setNewUserId(String newUserId) {
        this.newUserId = newUserId;
    }

    /** When the current transfer offer was made (its 60 s countdown runs from here). */
    public String getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(String redirectTime) {
        this.redirectTime = redirectTime;
    }
}
