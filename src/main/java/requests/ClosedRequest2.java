package requests;

/**
 * One row of the closed request lists, built from the local request store or from the closed
 * requests reply.
 */
public class ClosedRequest2 {

    private final String chatId;
    private final String requestId;
    private final int chatCategoryId;
    private final String chatCategoryName;
    private final String description;
    private final String time;
    private final String readStatus;
    private final String category;
    private final String targetUserId;
    private final String type;
    private final int priority;
    private String serviceAreaName;
    private String serviceId;
    private String location;
    private boolean local;
    private Boolean areaRequest = Boolean.FALSE;

    public ClosedRequest2(String chatId, String requestId, int chatCategoryId, String chatCategoryName,
                          String description, String time, String readStatus, String category,
                          String targetUserId, String type, int priority) {
        this.chatId = chatId;
        this.requestId = requestId;
        this.chatCategoryId = chatCategoryId;
        this.chatCategoryName = chatCategoryName;
        this.description = description;
        this.time = time;
        this.readStatus = readStatus;
        this.category = category;
        this.targetUserId = targetUserId;
        this.type = type;
        this.priority = priority;
    }

    public ClosedRequest2(String chatId, String requestId, int chatCategoryId, String chatCategoryName,
                          String description, String time, String readStatus, String category,
                          String targetUserId, String type, int priority, String serviceAreaName) {
        this(chatId, requestId, chatCategoryId, chatCategoryName, description, time, readStatus, category,
                targetUserId, type, priority);
        this.serviceAreaName = serviceAreaName;
    }

    public String getChatId() {
        return chatId;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The request id is the reference the lost-and-found ids are matched against. */
    public String getReferenceId() {
        return requestId;
    }

    public int getChatCategoryId() {
        return chatCategoryId;
    }

    public String getChatCategoryName() {
        return chatCategoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getClosedTime() {
        return time;
    }

    /** Rows are sorted by their closing time. */
    public String getSortKey() {
        return time;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getCategory() {
        return category;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public void setAreaName(String areaName) {
        this.serviceAreaName = areaName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Boolean getAreaRequest() {
        return areaRequest;
    }

    public void setAreaRequest(Boolean areaRequest) {
        this.areaRequest = areaRequest;
    }
}
