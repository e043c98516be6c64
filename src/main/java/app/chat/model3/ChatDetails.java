package app.chat.model3;

import json.JsonField;

public class ChatDetails {

    /**
     * Chat modes; these are static but not final, so their values can be reassigned at runtime.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;

    @JsonField("uniqueChatId")
    private String uniqueChatId;
    @JsonField("chatId")
    private String chatId;
    @JsonField("chat")
    private String chatText;
    @JsonField("timestamp")
    private String timestamp;
    @JsonField("masterId")
    private String masterId;
    /**
     * Category ids are kept as Object because the JSON value type is not fixed.
     */
    @JsonField("categoryId")
    private Object categoryId;
    @JsonField("platform")
    private String platform;
    @JsonField("status")
    private String status;
    @JsonField("chatmediaType")
    private String chatmediaType;
    @JsonField("guestTitle")
    private String guestTitle;
    /**
     * Read status arrives as a number, unlike most fields, which are kept as strings.
     */
    @JsonField("readStatus")
    private int readStatus;
    @JsonField("locationId")
    private String locationId;
    @JsonField("newCategoryId")
    private Object newCategoryId;
    @JsonField("oldAgentId")
    private String oldAgentId;
    @JsonField("guestId")
    private String guestId;
    @JsonField("currentAgentId")
    private String currentAgentId;
    @JsonField("guestLastName")
    private String guestLastName;
    @JsonField("displayStatus")
    private String displayStatus;
    @JsonField("pmsProfileId")
    private String pmsProfileId;
    @JsonField("contactId")
    private String contactId;
    @JsonField("guestFirstName")
    private String guestFirstName;
    @JsonField("serviceAreaName")
    private String serviceAreaName;
    @JsonField("guestLanguage")
    private String guestLanguage;
    @JsonField("profileImage")
    private Object profileImage;
    @JsonField("reservationStatus")
    private String reservationStatus;
    /**
     * Channel has no JSON mapping and stays null until setChannel is called.
     */
    String channel;
    @JsonField("lastMessageTime")
    private String lastMessageTime;
    /**
     * Total count is stored as a string and has to be parsed before any arithmetic.
     */
    @JsonField("totalCount")
    private String totalCount;
    @JsonField("phone")
    private String phone;
    @JsonField("serviceAreaId")
    private String serviceAreaId;
    @JsonField("mapped")
    private String mapped;
    @JsonField("timerInfo")
    private TimerInfo timerInfo;
    @JsonField("reservationCount")
    private int reservationCount;
   /**
    * Defaults to true for every instance, including deserialized ones.
    */
   boolean visible=true;
    String sessionId;
    int pageIndex;
    int pageSize;
    boolean enabled;

    /**
     * Builds a paging request rather than a parsed chat; every JSON-backed field stays at its
     * default.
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

    public Object getCategoryId() {
        return categoryId;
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
}
