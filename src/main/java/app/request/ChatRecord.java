package app.request;

/**
 * Plain data holder with no constructor logic, so every String stays null until it is set.
 */
public class ChatRecord {

    private String userId;
    private String userName;
    private String status;
    private String title;
    /**
     * Boxed type, so it is null until set, unlike the primitive flags enabled, archived and read,
     * which default to false.
     */
    private Boolean pinned;
    private boolean enabled;
    private String sender;
    private String roomNumber;
    private boolean archived;
    private String content;
    private String groupName;
    private String type;
    private String subject;
    private String description;
    private String avatarUrl;
    private String note;
    private String location;
    private String photoUrl;
    private String dueDate;
    private String endTime;
    private boolean read;

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Read by type-based branching elsewhere, such as a "GROUP" check, so a null here would fail
     * any call on the result.
     */
    public String getType() {
        return type;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getSubject() {
        return subject;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getSender() {
        return sender;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getNote() {
        return note;
    }

    public String getLocation() {
        return location;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isRead() {
        return read;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
