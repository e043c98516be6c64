/*
 * Holds one request row. Nine final values arrive through the constructor, and the other fields
 * are filled in afterward by setters. Two getters replace null with a default string. The class
 * has no equals or hashCode, so two rows with the same ids are still distinct objects in
 * collections.
 */
package app.quotation.model;

/**
 * Scheduled request row. Identity and descriptive fields are final and fixed at construction; the
 * other fields stay mutable.
 */
public class QuotationLineItem {
    private final String chatId;
    private final String targetUserId;
    private String serviceAreaId;
    private String serviceAreaName;
    private final String subject;
    private final String acceptedByName;
    private final String dateTime;
    private final String readStatus;
    private final String statusLabel;
    private final String requestId;
    private final int chatCategoryId;
    private String requestedAgentId;
    private String requestType;
    /**
     * Dates are stored as strings, and nothing here parses or checks them.
     */
    private String dueDate;
    private String locationId;
    private String uniqueKey;
    private String watcherId;
    private String parkRequestId;
    private String status;
    /**
     * timeLeft starts at 0 and priority at 1 until a setter changes them.
     */
    private int timeLeft = 0;
    private int priority = 1;
    private String recurringCount;
    /**
     * Boxed, so it stays null until setBatched is called; unboxing getBatched() into a boolean
     * then throws NullPointerException.
     */
    private Boolean batched;
    /**
     * Has no access modifier, so classes in app.quotation.model can read the raw field and see
     * null, which bypasses the "0" default in getParkStatus.
     */
    String parkStatus;

    /**
     * Argument order differs from field order: requestId and chatCategoryId come second and third,
     * and targetUserId comes last.
     */
    public QuotationLineItem(String chatId, String requestId,int chatCategoryId, String subject, String acceptedByName, String dateTime, String readStatus, String statusLabel,String targetUserId) {
        // Example: new QuotationLineItem("c1", "r1", 3, …, "u1") gives getChatId() "c1",
        // getRequestId() "r1", getChatCategoryId() 3 and getTargetUserId() "u1"; swapping two
        // String arguments still compiles and stores them in the wrong fields.
        this.chatId = chatId;
        this.requestId = requestId;
        this.chatCategoryId = chatCategoryId;
        this.subject = subject;
        this.acceptedByName = acceptedByName;
        this.dateTime = dateTime;
        this.readStatus = readStatus;
        this.statusLabel = statusLabel;
        this.targetUserId = targetUserId;
    }

    /**
     * serviceAreaId and serviceAreaName are set separately, and nothing keeps the two in step.
     */
    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Any int is stored, including negative values; nothing checks the range.
     */
    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
    }

    /**
     * A primitive int fixed by the constructor, so it has no null case.
     */
    public int getChatCategoryId() {
        return this.chatCategoryId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getChatId() {
        return chatId;
    }

    public String getAcceptedByName() {
        return acceptedByName;
    }

    public String getSubject() {
        return subject;
    }


    public String getDueDate() {
        return dueDate;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getParkRequestId() {
        // Never returns null; a missing park request id reads as an empty string.
        return parkRequestId==null ? "" : parkRequestId;
    }

    public String getParkStatus() {
        // Never returns null; a missing park status reads as "0", so callers can parse it without a
        // null check.
        return parkStatus == null ? "0" : parkStatus;
    }

    public String getRecurringCount() {
        return recurringCount;
    }

    public String getRequestId() {
        return requestId;
    }
    public String getServiceAreaId() {
        return serviceAreaId;
    }
    public String getServiceAreaName() {
        return serviceAreaName;
    }
    public String getStatus() {
        return status;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getWatcherId() {
        return watcherId;
    }

    public Boolean getBatched() {
        return batched;
    }

    public void setRequestedAgentId(String requestedAgentId) {
        this.requestedAgentId = requestedAgentId;
    }

    public void setBatched(Boolean batched){
        this.batched = batched;
    }


    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Setting null again makes getParkRequestId fall back to its default.
     */
    public void setParkRequestId(String parkRequestId) {
        this.parkRequestId = parkRequestId;
    }

    /**
     * Any string is stored; getParkStatus substitutes "0" only for null, so a non-numeric value
     * reaches callers unchanged.
     */
    public void setParkStatus(String parkStatus) {
        this.parkStatus = parkStatus;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecurringCount(String recurringCount) {
        this.recurringCount = recurringCount;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }
}
