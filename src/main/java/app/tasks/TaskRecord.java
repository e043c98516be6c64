/*
 * Holds one task or chat request for display. The ten-argument constructor fills the chat and
 * request fields, and service area, assignee, location and the flags come later through setters.
 * The three-argument constructor builds a record with only hidden, label and index. Getters return
 * fields as stored, except getHasAccess and getDetails, which replace null with a default.
 */
package app.tasks;

public class TaskRecord {
    private String chatId;
    private String requestId;
    /**
     * Priority starts at 1, not 0, so a record that never gets setPriority still reports 1.
     */
    private int priority = 1;
    /**
     * Starts at 0 and changes only through setTimeLeft; nothing in this class counts it down.
     */
    private int timeLeft = 0;
    private String createdTime;
    private String acceptedByName;
    /**
     * Package-private like hidden, customerChatId, hasAccess, categoryName, occupancy,
     * parentRequest, parked and index, so classes in app.tasks can read and write them directly,
     * bypassing the setters.
     */
    boolean done;
    /**
     * Among the constructors, only the three-argument one sets hidden; the ten-argument one leaves
     * it false.
     */
    boolean hidden = false;
    String customerChatId;
    private String readStatus;
    private String statusLabel;
    private String label;
    private String targetUserId;
    private String details;
    private String subject;
    String hasAccess;
    String categoryName;
    String occupancy;
    private String watcherId;
    private String serviceAreaId;
    private String serviceAreaName;
    private String serviceId;
    private String requestType;
    private String assignee;
    private String location;
    private String companyId;
    boolean parentRequest;
    boolean parked;
    private int chatCategoryId;
    /**
     * Set only by the three-argument constructor; the ten-argument one leaves it 0.
     */
    int index;

    /**
     * This constructor leaves chatId, requestId, chatCategoryId, acceptedByName and the other main
     * fields null or zero.
     */
    public TaskRecord(boolean hidden, String label, int index) {
        this.hidden = hidden;
        this.label = label;
        this.index = index;
    }

    /**
     * Fills the ten chat and request fields in argument order; priority stays 1, timeLeft and
     * index stay 0, every flag stays false, and label, service, location and assignee fields stay
     * null until set.
     */
    public TaskRecord(String chatId, String requestId, int chatCategoryId, String subject, String details, String acceptedByName, String createdTime, String readStatus, String statusLabel, String targetUserId) {
        this.chatId = chatId;
        this.requestId = requestId;
        this.chatCategoryId = chatCategoryId;
        this.subject = subject;
        this.details = details;
        this.acceptedByName = acceptedByName;
        this.createdTime = createdTime;
        this.readStatus = readStatus;
        this.statusLabel = statusLabel;
        this.targetUserId = targetUserId;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isParentRequest() {
        return this.parentRequest;
    }

    public boolean isParked() {
        return this.parked;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setCustomerChatId(String customerChatId) {
        this.customerChatId = customerChatId;
    }

    public void setHasAccess(String hasAccess) {
        this.hasAccess = hasAccess;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public void setParentRequest(boolean parentRequest) {
        this.parentRequest = parentRequest;
    }

    public void setParked(boolean parked) {
        this.parked = parked;
    }

    /**
     * Stores any int unchecked, so 0 or a negative value replaces the default as given.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
    }

    /**
     * Label comes from the three-argument constructor or setLabel; the ten-argument constructor
     * leaves it null.
     */
    public String getLabel() {
        return this.label;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getChatCategoryId() {
        return this.chatCategoryId;
    }

    /**
     * chatId, requestId, chatCategoryId, subject, details, acceptedByName, readStatus, statusLabel
     * and targetUserId have no setters, so they keep the values the ten-argument constructor gave
     * them.
     */
    public String getChatId() {
        return this.chatId;
    }

    public String getAcceptedByName() {
        return this.acceptedByName;
    }

    public String getReadStatus() {
        return this.readStatus;
    }

    public String getStatusLabel() {
        return this.statusLabel;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public String getAssignee() {
        return this.assignee;
    }

    public String getCustomerChatId() {
        return this.customerChatId;
    }

    /**
     * Any string stored through setHasAccess is returned unchanged; for example, null gives "true"
     * while "no" gives "no".
     */
    public String getHasAccess() {
        // A null hasAccess reads as the string "true", so an unset record counts as having access;
        // callers comparing strings get "true" rather than null.
        return this.hasAccess != null ? this.hasAccess : "true";
    }

    public int getIndex() {
        return this.index;
    }

    public String getLocation() {
        return this.location;
    }

    public String getOccupancy() {
        return this.occupancy;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * For example, a record from the three-argument constructor returns "" here while getSubject
     * returns null.
     */
    public String getDetails() {
        // Null details come back as an empty string, so callers can test or concatenate them
        // without a null check.
        if (this.details == null) {
            return "";
        }
        return this.details;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getRequestType() {
        return this.requestType;
    }

    public String getServiceAreaId() {
        return this.serviceAreaId;
    }

    public String getServiceAreaName() {
        return this.serviceAreaName;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getTargetUserId() {
        return this.targetUserId;
    }

    public int getTimeLeft() {
        return this.timeLeft;
    }

    public String getWatcherId() {
        return this.watcherId;
    }

    public boolean isDone() {
        return this.done;
    }
}
