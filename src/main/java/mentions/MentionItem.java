package mentions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One mention of the user: in a group chat ("GROUP", with the group's id and name) or in a
 * request's chat ("REQUEST", with the request id, subject and whether it is scheduled). Rows of
 * the mention lists also carry their view type and selection state.
 */
public class MentionItem implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("isScheduled")
    private String isScheduled;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("requestType")
    private String requestType;
    @SerializedName("referenceId")
    private String referenceId;
    @SerializedName("chatId")
    private String chatId;
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("chatLocationId")
    private String chatLocationId;
    @SerializedName("title")
    private String title;
    @SerializedName("senderName")
    private String senderName;
    @SerializedName("readStatus")
    private int readStatus;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("viewType")
    private int viewType;
    private boolean checked;
    private boolean selected;

    /**
     * A mention in a group chat.
     */
    public MentionItem(String chatLocationId, String groupId, String isScheduled, String type, String groupName,
                       int readStatus, String chatId, String messageId, String senderName) {
        this.chatLocationId = chatLocationId;
        this.groupId = Integer.parseInt(groupId);
        this.isScheduled = isScheduled;
        this.type = type;
        this.groupName = groupName;
        this.readStatus = readStatus;
        this.chatId = chatId;
        this.messageId = messageId;
        this.senderName = senderName;
    }

    /**
     * A mention in a request's chat; the request id is also the reference shown on the row.
     */
    public MentionItem(String chatLocationId, String type, String isScheduled, String requestId, String chatId,
                       String messageId, String title, String senderName) {
        this.chatLocationId = chatLocationId;
        this.type = type;
        this.isScheduled = isScheduled;
        this.requestId = requestId;
        this.referenceId = requestId;
        this.chatId = chatId;
        this.messageId = messageId;
        this.title = title;
        this.senderName = senderName;
    }

    /** The id of a mentionable staff member. */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIsScheduled() {
        return isScheduled;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getChatLocationId() {
        return chatLocationId;
    }

    public String getTitle() {
        return title;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setIsRead(int readStatus) {
        this.readStatus = readStatus;
    }

    /** A staff member's name; a mention row has none and answers with the name its row shows. */
    public String getName() {
        return name != null ? name : "GROUP".equalsIgnoreCase(type) ? groupName : title;
    }

    /** A staff member's description; a mention row answers with its sender's name. */
    public String getDescription() {
        return description != null ? description : senderName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
