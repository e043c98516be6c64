/*
 * Holds one request's options in plain fields behind accessor pairs; nothing is computed, checked
 * or kept in step between fields, so setters may run in any order and each getter returns the last
 * value stored or the field's initial value. Some fields have two accessor names: type is read by
 * getType and getRequestType, batchStatus by getBatchStatus and getScheduleType, and
 * chatCategoryId by getChatCategoryId and getCategoryId and written by setChatCategoryId and
 * setCategoryId. All fields but the five flag and reference fields at the end are package-private,
 * so code in the same package can assign them without a setter.
 */
package app.translate.request;

/**
 * Plain mutable holder for request options, with no validation on any setter. Every field is null,
 * zero or false until set, except companyId and companyLocationId (""), type ("Request") and
 * serviceMinutes (0).
 */
public class TranslationRequest {
    String parkRequestId;
    String batchStatus;
    /**
     * vipStatus and vipCode are independent strings; the class does not derive one from the other.
     */
    String vipStatus;
    String format;
    String encoding;
    String guestCountryName;
    String approvalStatus;
    String guestId;
    String longFormFlag;
    String closedRequestId;
    String vipCode;
    String guestName;
    /**
     * arrivalDate and departureDate are kept as the strings given; the class neither parses them
     * nor checks that one comes before the other.
     */
    String arrivalDate;
    String departureDate;
    /**
     * Independent of requestStatus and closedFlag; changing any of these three leaves the others
     * as they were.
     */
    String openCloseStatus;
    String targetUserId;
    String categoryName;
    /**
     * Shared by two setters: setCategoryId("7") followed by setChatCategoryId("9") leaves "9",
     * which both getCategoryId and getChatCategoryId then return, while the opposite order leaves
     * "7".
     */
    String chatCategoryId;
    /**
     * Defaults to false, so isWorkflowExists cannot tell a request without a workflow from one
     * whose flag was never set.
     */
    boolean workflowExists;
    String inputType;
    /**
     * Set on its own: setAcceptedFirstName and setAcceptedLastName do not update it, and setting
     * it does not split it into those two fields.
     */
    String acceptedFullName;
    /**
     * Starts as the empty string, so getCompanyId() returns "" rather than null unless
     * setCompanyId(null) is called.
     */
    String companyId = "";

    String chatId;
    /**
     * Starts at 0, so getRequestStatus returns 0 both before any setRequestStatus call and after
     * setRequestStatus(0); any int, negative included, is stored unchanged.
     */
    int requestStatus;
    String acceptedFirstName;
    String acceptedLastName;

    String subject;
    String customerChatId;
    /**
     * createdUserId and createdUserGroupId are set separately, and nothing checks that the user
     * belongs to the group.
     */
    String createdUserId;

    /**
     * Only stored through setAssignTime; no getter reads it back.
     */
    String assignTime;

    String  priority;
    /**
     * serviceAreaName and serviceAreaId are set separately, so nothing keeps the name matching the
     * id.
     */
    String serviceAreaName;
    String serviceAreaId;
    String  description;
    String  acceptedUsername;
    /**
     * Each new instance starts as "Request"; setType replaces it for both getters, and
     * setType(null) makes getType and getRequestType return null.
     */
    String type = "Request";
     String  createdUserGroupId;
    String serviceStandardId;
    /**
     * Settable through setServiceMinutes but has no getter.
     */
    int  serviceMinutes = 0;
    /**
     * Separate from parkRequestId and closedRequestId; setting one id never changes the others.
     */
    String  requestId;
    String  time;
    String  parkReason;
    String serviceTime;
    String  dueDate;
    String  batchId;
    /**
     * Independent of time: setTime does not update it, so a caller that changes one must set the
     * other as well.
     */
    String displayTime;
    /**
     * Starts as "" so getCompanyLocationId() returns "" rather than null unless explicitly set.
     */
    String companyLocationId = "";

    /**
     * Like every getter here, returns the field directly with no default substituted, so a null
     * stored earlier comes back as null.
     */
    public String getType() {
        return type;
    }

    /**
     * Like every setter here, stores its argument unchecked, null included, and overwrites the
     * earlier value; it returns nothing, so calls cannot be chained.
     */
    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setWorkflowExists(boolean workflowExists) {
        this.workflowExists = workflowExists;
    }

    public String getCompanyLocationId() {
        return this.companyLocationId;
    }
    public String getFormat() {

        return format;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getInputType() {
        return inputType;
    }

    public boolean isWorkflowExists() {

        return workflowExists;
    }


    /**
     * acceptedFullName, the accepted user's first and last name joined, has no getter in this
     * class.
     */
    public void setAcceptedFullName(String acceptedFullName) {
        this.acceptedFullName = acceptedFullName;
    }

    public void setAcceptedFirstName(String acceptedFirstName) {
        this.acceptedFirstName = acceptedFirstName;
    }

    public void setAcceptedLastName(String acceptedLastName) {
        this.acceptedLastName = acceptedLastName;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setAcceptedUsername(String acceptedUsername) {
        this.acceptedUsername = acceptedUsername;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    /**
     * The stored string is also what getScheduleType returns, so a new batch status changes the
     * schedule type readers see.
     */
    public void setBatchStatus(String batchStatus) {
        this.batchStatus = batchStatus;
    }

    public void setChatCategoryId(String chatCategoryId) {
        this.chatCategoryId = chatCategoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setClosedRequestId(String closedRequestId) {
        this.closedRequestId = closedRequestId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public void setCreatedUserGroupId(String createdUserGroupId) {
        this.createdUserGroupId = createdUserGroupId;
    }

    public String getTargetUserId() { return targetUserId; }

    public void setCreatedUserId(String createdUserId) { this.createdUserId = createdUserId; }

    public String getBatchStatus() { return batchStatus; }

    public void setCustomerChatId(String customerChatId) { this.customerChatId = customerChatId; }

    public String getChatCategoryId() { return chatCategoryId; }

    public void setDueDate(String dueDate) { this.dueDate = dueDate; }

    public String getCategoryName() { return categoryName; }

    public void setArrivalDate(String arrivalDate) { this.arrivalDate = arrivalDate; }

    public String getChatId() { return chatId; }

    public void setEncoding(String encoding) { this.encoding = encoding; }

    public String getClosedRequestId() { return closedRequestId; }

    public void setGuestCountryName(String guestCountryName) { this.guestCountryName = guestCountryName; }

    public String getCompanyId() { return companyId; }

    public void setDepartureDate(String departureDate) { this.departureDate = departureDate; }

    public String getDepartureDate() { return departureDate; }

    public void setGuestId(String guestId) { this.guestId = guestId; }

    public String getDisplayTime() { return displayTime; }

    public void setVipStatus(String value) { this.vipStatus = value; }

    public String getCreatedUserGroupId() { return createdUserGroupId; }

    public void setLongFormFlag(String value) { this.longFormFlag = value; }

    public String getCreatedUserId() { return createdUserId; }

    public void setOpenCloseStatus(String value) { this.openCloseStatus = value; }

    public String getCustomerChatId() { return customerChatId; }

    public void setApprovalStatus(String value) { this.approvalStatus = value; }

    public String getDueDate() { return dueDate; }

    public void setParkRequestId(String value) { this.parkRequestId = value; }

    public void setPriority(String priority) { this.priority = priority; }

    public String getGuestId() { return guestId; }

    public void setParkReason(String parkReason) { this.parkReason = parkReason; }

    public String getVipStatus() { return vipStatus; }

    public void setDescription(String description) { this.description = description; }

    public String getLongFormFlag() { return longFormFlag; }

    public void setRequestId(String requestId) { this.requestId = requestId; }

    public String getOpenCloseStatus() { return openCloseStatus; }

    public void setRequestStatus(int requestStatus) { this.requestStatus = requestStatus; }

    public String getApprovalStatus() { return approvalStatus; }

    public void setSubject(String subject) { this.subject = subject; }

    /** The request's type as setType stores it; the chat window and its helpers read it under this name. */
    public String getRequestType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getPriority() { return priority; }

    public void setServiceAreaName(String serviceAreaName) { this.serviceAreaName = serviceAreaName; }

    public String getParkReason() { return parkReason; }

    public void setServiceAreaId(String serviceAreaId) { this.serviceAreaId = serviceAreaId; }

    public String getDescription() { return description; }

    public void setServiceStandardId(String serviceStandardId) { this.serviceStandardId = serviceStandardId; }

    public String getRequestId() { return requestId; }

    /**
     * Any int is stored, negative included; nothing converts it to or from serviceTime.
     */
    public void setServiceMinutes(int serviceMinutes) { this.serviceMinutes = serviceMinutes; }

    public int getRequestStatus() { return requestStatus; }

    public void setServiceTime(String serviceTime) { this.serviceTime = serviceTime; }

    public String getSubject() { return subject; }

    public void setFormat(String format) { this.format = format; }

    /** The chat category of the request the chat belongs to, which getChatCategoryId also reads. */
    public void setCategoryId(String categoryId) {
        this.chatCategoryId = categoryId;
    }

    /**
     * Returns the same field as getChatCategoryId, so the two getters can never disagree.
     */
    public String getCategoryId() {
        return chatCategoryId;
    }

    // Request flags the supervisor chat window reads (status/closed/complaint flags, SOP id and
    // guest reference of the request row).
    private String statusFlag;
    /**
     * Like statusFlag and closedFlag, this is a string rather than a boolean: the class gives its
     * value no meaning, and any text or null may be stored.
     */
    private String complaintFlag;
    private String closedFlag;
    /**
     * Unrelated to serviceStandardId; the two are set and read separately.
     */
    private String sopId;
    /**
     * Separate from guestId and guestName; setting any one of them leaves the other two as they
     * were.
     */
    private String guestReference;

    /** The park request id that setParkRequestId stores for a parked request. */
    public String getParkRequestId() { return parkRequestId; }

    public String getStatusFlag() { return statusFlag; }

    public void setStatusFlag(String statusFlag) { this.statusFlag = statusFlag; }

    /** The batch status of a scheduled request ("0": a single one), which setBatchStatus stores. */
    public String getScheduleType() { return batchStatus; }

    public String getComplaintFlag() { return complaintFlag; }

    public void setComplaintFlag(String complaintFlag) { this.complaintFlag = complaintFlag; }

    public String getClosedFlag() { return closedFlag; }

    public void setClosedFlag(String closedFlag) { this.closedFlag = closedFlag; }

    public String getSopId() { return sopId; }

    public void setSopId(String sopId) { this.sopId = sopId; }

    public String getGuestReference() { return guestReference; }

    public void setGuestReference(String guestReference) { this.guestReference = guestReference; }

    /**
     * Reads acceptedFirstName alone; it is not derived from acceptedFullName or acceptedUsername,
     * which are stored separately.
     */
    public String getAcceptedFirstName() { return acceptedFirstName; }

    public String getAcceptedLastName() { return acceptedLastName; }

    public String getAcceptedUsername() { return acceptedUsername; }

    /**
     * Returns what setGuestName stored, or null if it never ran; guestCountryName is held apart
     * and not combined into it.
     */
    public String getGuestName() { return guestName; }
}
