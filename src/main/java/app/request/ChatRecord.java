/*
 * Holds one request's chat summary as mutable fields that are set one at a time through setters
 * and read back through getters, with no constructor arguments, validation or conversion. Ids,
 * times and statuses are kept as raw strings, so any parsing or comparison happens in the code
 * that reads them.
 */
package app.request;

public class ChatRecord {

    /**
     * Every String field starts as null and stays null until its setter runs; no default is filled
     * in.
     */
    private String requestId;
    private String subject;
    private String locationId;
    private String locationName;
    /**
     * Boxed type, so it is null until set, unlike the primitive flags parked, scheduled and read,
     * which default to false.
     */
    private Boolean hasChecklist;
    /**
     * Primitive, so it is false until set, and an unset flag cannot be told apart from an explicit
     * false.
     */
    private boolean parked;
    private String details;
    private String requestType;
    private boolean scheduled;
    private String categoryName;
    private String assigneeName;
    private String type;
    private String chatId;
    private String categoryId;
    /**
     * Stored as a string; no status value is checked or interpreted here.
     */
    private String checklistSubmittedStatus;
    private String serviceAreaId;
    private String serviceAreaName;
    /**
     * Kept as text rather than a number or time type, so the unit and format come from whatever
     * sets it.
     */
    private String serviceStandardTime;
    private String requestStatus;
    private String endTime;
    private boolean read;

    /**
     * Accepts null, which puts the flag back in its unset state.
     */
    public void setHasChecklist(Boolean hasChecklist) {
        this.hasChecklist = hasChecklist;
    }

    public void setChecklistSubmittedStatus(String checklistSubmittedStatus) {
        this.checklistSubmittedStatus = checklistSubmittedStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setParked(boolean parked) {
        this.parked = parked;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Getters return the stored reference directly. Strings are immutable, so callers cannot
     * change the record through them.
     */
    public String getType() {
        return type;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * May return null. Unboxing it into a boolean, for example in an if condition, throws
     * NullPointerException, so check for null first.
     */
    public Boolean getHasChecklist() {
        return hasChecklist;
    }

    public String getChecklistSubmittedStatus() {
        return checklistSubmittedStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSubject() {
        return subject;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDetails() {
        return details;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isParked() {
        return parked;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public boolean isRead() {
        return read;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
