package chatlist;

import java.io.Serializable;

/**
 * One entry of the chat list: a user or a group the user chats with, as answered by the chat-users
 * call and kept in the CHAT_LIST table. An entry built with the section constructor is a header
 * row ("recent chats", "direct messages") instead of a contact.
 */
public class ChatContact implements Serializable {

    /** Section header over the recently used chats. */
    public static final int SECTION_RECENT = 1;
    /** Section header over the other direct chats. */
    public static final int SECTION_DIRECT = 2;

    private String id;
    private String name;
    private String profilePic;
    private String profileUrl;
    private String imageFileName;
    private String loginStatus;
    private String chatType;
    private String userGroup;
    private boolean locationFlag;
    private boolean online;
    private String recentFlag;
    private int timeStamp;
    private int unreadCount;

    private boolean section;
    private int sectionType;
    /** Whether a header row shows the rows of its section; starts open. */
    private boolean expanded = true;

    public ChatContact() {
    }

    /**
     * A header row with the given title; name holds the title.
     */
    public ChatContact(boolean section, String title, int sectionType) {
        this.section = section;
        this.name = title;
        this.sectionType = sectionType;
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

    public String getImageFileName() {
        return imageFileName;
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

    /** "1" for a recently used chat, "0" for the others. */
    public String getRecentFlag() {
        return recentFlag;
    }

    public void setRecentFlag(String recentFlag) {
        this.recentFlag = recentFlag;
    }

    /** The recent flag, under the name the chat list screen reads it by. */
    public String getStatusFlag() {
        return recentFlag;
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

    public boolean isSection() {
        return section;
    }

    public int getSectionType() {
        return sectionType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
