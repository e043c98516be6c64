package models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the chat list: a staff member or a chat group, as the chat-users answer sends it and
 * the chat list table stores it. A header row (isHeader) only names a section of the list.
 */
public class ChatContact {

    /** Toggle types passed by a section header: the contacts section and the groups section. */
    public static final int TYPE_CONTACTS = 1;
    public static final int TYPE_GROUPS = 2;

    /** Section ids of the header rows; "1" is the contacts (direct messages) section. */
    public static final String SECTION_DIRECT = "1";
    public static final String SECTION_RECENT = "2";

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("profilePic")
    private String profilePic;

    @SerializedName("profileUrl")
    private String profileUrl;

    @SerializedName("loginStatus")
    private String loginStatus;

    @SerializedName("chatType")
    private String chatType;

    @SerializedName("userGroup")
    private String userGroup;

    @SerializedName("locationFlag")
    private boolean locationFlag;

    @SerializedName("isOnline")
    private boolean online;

    @SerializedName("recentFlag")
    private String recentFlag;

    @SerializedName("timeStamp")
    private int timeStamp;

    @SerializedName("unreadCount")
    private int unreadCount;

    private transient boolean header;
    private transient boolean expanded = true;
    private transient String sectionId;

    public ChatContact() {
    }

    /**
     * Builds a section header row with the given title.
     */
    public ChatContact(boolean header, String name, String sectionId) {
        this.header = header;
        this.name = name;
        this.sectionId = sectionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public boolean isLocationFlag() {
        return locationFlag;
    }

    public void setLocationFlag(boolean locationFlag) {
        this.locationFlag = locationFlag;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getRecentFlag() {
        return recentFlag;
    }

    public void setRecentFlag(String recentFlag) {
        this.recentFlag = recentFlag;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getSectionId() {
        return sectionId;
    }
}
