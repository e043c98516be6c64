/*
 * Holds one queued housekeeping allocation as read from a JSON response, with each annotated field
 * bound to the JSON key in its @SerializedName. Gson fills the fields directly by reflection, so
 * no setter runs while parsing, and callers then read or overwrite values through the accessors.
 * Most values are kept as the raw text the server sent; only checklistViewStatus, timeLeft and
 * isStaffItem are primitives, and hkStaffItem links to a separate object. Nothing is validated,
 * parsed or derived here: every getter returns exactly what was last stored, whether by Gson or by
 * a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Implementing Serializable lets an instance be written whole, for example into a Bundle or
 * Intent. All non-transient fields, including hkStaffItem, are written; if that field holds an
 * object whose class is not Serializable, writing throws NotSerializableException. No
 * serialVersionUID is declared, so the runtime derives one from the class structure, and adding,
 * removing or retyping a member changes it, so copies written before the change no longer read
 * back.
 */
public class HKQueuedAllocation implements Serializable {
    /**
     * Package-private, unannotated int that defaults to 0. Under Gson's default naming it would
     * still be filled from a "timeLeft" key, so a response with "timeLeft": 5 yields 5. If the key
     * is absent the value stays 0, and a caller cannot tell "absent" from a real zero.
     */
    int timeLeft;
    /**
     * Dates and times throughout the class are kept as the server's text, with no parsing or
     * time-zone handling. A caller that compares or sorts them must parse them itself. A key
     * missing from the response leaves its field null.
     */
    @SerializedName(value ="allocatedDate")
    private String allocatedDate;
    @SerializedName(value ="assignedUserId")
    private String assignedUserId;
    @SerializedName(value ="category")
    private String category;
    @SerializedName(value ="categoryId")
    private String categoryId;
    @SerializedName(value ="chatId")
    private String chatId;
    @SerializedName(value ="checklistId")
    private String checklistId;
    @SerializedName(value ="checklistName")
    private String checklistName;
    @SerializedName(value ="checklistSubmittedStatus")
    private String checklistSubmittedStatus;
    @SerializedName(value ="checklistUserGroupId")
    private String checklistUserGroupId;
    @SerializedName(value ="cleaningType")
    private String cleaningType;
    @SerializedName(value ="cleaningTypeDefinition")
    private String cleaningTypeDefinition;
    @SerializedName(value ="cleaningTypeLabel")
    private String cleaningTypeLabel;
    @SerializedName(value ="companyId")
    private String companyId;
    @SerializedName(value ="companyLocationId")
    private String companyLocationId;
    @SerializedName(value ="createdDate")
    private String createdDate;
    @SerializedName(value ="createdUserId")
    private String createdUserId;
    @SerializedName(value ="createdUsergroupId")
    private String createdUsergroupId;
    @SerializedName(value ="dietaryPreference")
    private String dietaryPreference;
    @SerializedName(value ="dueInPmsProfileId")
    private String dueInPmsProfileId;
    /**
     * Despite naming an amount, elapsed is a String. Gson's String adapter also accepts a JSON
     * number and stores its text, so "elapsed": 12 is read as "12" and arithmetic needs an
     * explicit parse.
     */
    @SerializedName(value ="elapsed")
    private String elapsed;
    @SerializedName(value ="guestArrivalDate")
    private String guestArrivalDate;
    @SerializedName(value ="guestDepartureDate")
    private String guestDepartureDate;
    @SerializedName(value ="guestName")
    private String guestName;
    @SerializedName(value ="guestNote")
    private String guestNote;
    @SerializedName(value ="guestReservationStatus")
    private String guestReservationStatus;
    @SerializedName(value ="guestSpecialRequest")
    private String guestSpecialRequest;
    @SerializedName(value ="guestSpecials")
    private String guestSpecials;
    @SerializedName(value ="guestVipCode")
    private String guestVipCode;
    @SerializedName(value ="id")
    private String id;
    @SerializedName(value ="inspectTime")
    private String inspectTime;
    @SerializedName(value ="internalChatId")
    private String internalChatId;
    @SerializedName(value ="lastChatTime")
    private String lastChatTime;
    @SerializedName(value ="linenRequestId")
    private String linenRequestId;
    @SerializedName(value ="locationname")
    private String locationname;
    @SerializedName(value ="logTime")
    private String logTime;
    @SerializedName(value ="masterSpecialRequest")
    private String masterSpecialRequest;
    @SerializedName(value ="minibarRequestId")
    private String minibarRequestId;
    @SerializedName(value ="pathId")
    private String pathId;
    @SerializedName(value ="pathName")
    private String pathName;
    @SerializedName(value ="preArrivalGuestArrival")
    private String preArrivalGuestArrival;
    @SerializedName(value ="preArrivalGuestName")
    private String preArrivalGuestName;
    @SerializedName(value ="preArrivalNote")
    private String preArrivalNote;
    @SerializedName(value ="preArrivalSpecialRequest")
    private String preArrivalSpecialRequest;
    @SerializedName(value ="preArrivalVipCode")
    private String preArrivalVipCode;
    @SerializedName(value ="request")
    private String request;
    @SerializedName(value ="requestId")
    private String requestId;
    @SerializedName(value ="requestStatus")
    private String requestStatus;
    @SerializedName(value ="requestType")
    private String requestType;
    @SerializedName(value ="roomId")
    private String roomId;
    @SerializedName(value ="roomOccupancyStatus")
    private String roomOccupancyStatus;
    @SerializedName(value ="roomPreference")
    private String roomPreference;
    @SerializedName(value ="roomStatus")
    private String roomStatus;
    @SerializedName(value ="roomType")
    private String roomType;
    /**
     * The sequence value is text, so comparing it directly orders it as a string: "10" sorts
     * before "9". Parse it to a number first when ordering allocations.
     */
    @SerializedName(value ="sequence")
    private String sequence;
    @SerializedName(value ="serviceAreaName")
    private String serviceAreaName;
    @SerializedName(value ="serviceStandardId")
    private String serviceStandardId;
    /**
     * The time value and its unit are separate strings, so a time is only meaningful when read
     * together with serviceStandardTimeUnit. The class never combines or converts them.
     */
    @SerializedName(value ="serviceStandardTime")
    private String serviceStandardTime;
    @SerializedName(value ="serviceStandardTimeUnit")
    private String serviceStandardTimeUnit;
    /**
     * The spent time is stored as the server's text, like elapsed, and is never compared here with
     * the service standard time.
     */
    @SerializedName(value ="spentTime")
    private String spentTime;
    @SerializedName(value ="staffId")
    private String staffId;
    @SerializedName(value ="statusTime")
    private String statusTime;
    @SerializedName(value ="subject")
    private String subject;
    @SerializedName(value ="taskStatus")
    private String taskStatus;
    /**
     * The Java name differs from the JSON key only in the capital L, so the annotation is what
     * binds it to "checklist". Renaming the field is safe only while the annotation stays.
     */
    @SerializedName(value ="checklist")
    private String checkList;
    /**
     * The only annotated non-String field. A JSON true or false fills it; a missing key leaves it
     * false, so "absent" and "false" look the same. No accessor is declared, so its value is
     * reachable only through Gson or serialization.
     */
    @SerializedName(value ="checklistViewStatus")
    private boolean checklistViewStatus;
    /**
     * Not annotated, so under Gson defaults it binds to a nested "hkStaffItem" object if the
     * response has one; otherwise it stays null until setHkStaffItem is called. It shares no state
     * with isStaffItem.
     */
    HkStaffItem hkStaffItem;
    /**
     * The field's own name, including the "is" prefix, is the JSON key Gson would use by default.
     * The accessors drop the prefix, which does not affect the key.
     */
    boolean isStaffItem;

    /**
     * Each getter and setter below reads or writes exactly one field with no copying, trimming or
     * null check. A setter given null stores null, and a getter returns whatever Gson or the last
     * setter stored.
     */
    public String getAllocatedDate() {
        return allocatedDate;
    }

    public void setAllocatedDate(String allocatedDate) {
        this.allocatedDate = allocatedDate;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Only a getter exists for the checklist id, so in the shown code it is set only when Gson
     * parses the response or an instance is deserialized.
     */
    public String getChecklistId() {
        return checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    /**
     * Read-only like the checklist id. The submitted status arrives as text, so callers must
     * compare it against the exact strings the server sends.
     */
    public String getChecklistSubmittedStatus() {
        return checklistSubmittedStatus;
    }

    /**
     * Another read-only value, set only through parsing or deserialization.
     */
    public String getChecklistUserGroupId() {
        return checklistUserGroupId;
    }

    public String getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(String cleaningType) {
        this.cleaningType = cleaningType;
    }

    public String getCleaningTypeDefinition() {
        return cleaningTypeDefinition;
    }

    public void setCleaningTypeDefinition(String cleaningTypeDefinition) {
        this.cleaningTypeDefinition = cleaningTypeDefinition;
    }

    public String getCleaningTypeLabel() {
        return cleaningTypeLabel;
    }

    public void setCleaningTypeLabel(String cleaningTypeLabel) {
        this.cleaningTypeLabel = cleaningTypeLabel;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public String getCreatedUsergroupId() {
        return createdUsergroupId;
    }

    public void setCreatedUsergroupId(String createdUsergroupId) {
        this.createdUsergroupId = createdUsergroupId;
    }

    public String getDietaryPreference() {
        return dietaryPreference;
    }

    public void setDietaryPreference(String dietaryPreference) {
        this.dietaryPreference = dietaryPreference;
    }

    public String getDueInPmsProfileId() {
        return dueInPmsProfileId;
    }

    public void setDueInPmsProfileId(String dueInPmsProfileId) {
        this.dueInPmsProfileId = dueInPmsProfileId;
    }

    public String getElapsed() {
        return elapsed;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }

    public String getGuestArrivalDate() {
        return guestArrivalDate;
    }

    public void setGuestArrivalDate(String guestArrivalDate) {
        this.guestArrivalDate = guestArrivalDate;
    }

    public String getGuestDepartureDate() {
        return guestDepartureDate;
    }

    public void setGuestDepartureDate(String guestDepartureDate) {
        this.guestDepartureDate = guestDepartureDate;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestNote() {
        return guestNote;
    }

    public void setGuestNote(String guestNote) {
        this.guestNote = guestNote;
    }

    public String getGuestReservationStatus() {
        return guestReservationStatus;
    }

    public void setGuestReservationStatus(String guestReservationStatus) {
        this.guestReservationStatus = guestReservationStatus;
    }

    public String getGuestSpecialRequest() {
        return guestSpecialRequest;
    }

    public void setGuestSpecialRequest(String guestSpecialRequest) {
        this.guestSpecialRequest = guestSpecialRequest;
    }

    public String getGuestSpecials() {
        return guestSpecials;
    }

    public void setGuestSpecials(String guestSpecials) {
        this.guestSpecials = guestSpecials;
    }

    public String getGuestVipCode() {
        return guestVipCode;
    }

    public void setGuestVipCode(String guestVipCode) {
        this.guestVipCode = guestVipCode;
    }

    /**
     * Holds the allocation's own id as text, kept apart from requestId, roomId and staffId.
     * Nothing here ties equality or hashing to it, so two instances with the same id are still
     * unequal under the inherited Object equals.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInspectTime() {
        return inspectTime;
    }

    public void setInspectTime(String inspectTime) {
        this.inspectTime = inspectTime;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public String getLinenRequestId() {
        return linenRequestId;
    }

    public void setLinenRequestId(String linenRequestId) {
        this.linenRequestId = linenRequestId;
    }

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getMasterSpecialRequest() {
        return masterSpecialRequest;
    }

    public void setMasterSpecialRequest(String masterSpecialRequest) {
        this.masterSpecialRequest = masterSpecialRequest;
    }

    public String getMinibarRequestId() {
        return minibarRequestId;
    }

    public void setMinibarRequestId(String minibarRequestId) {
        this.minibarRequestId = minibarRequestId;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getPreArrivalGuestArrival() {
        return preArrivalGuestArrival;
    }

    public void setPreArrivalGuestArrival(String preArrivalGuestArrival) {
        this.preArrivalGuestArrival = preArrivalGuestArrival;
    }

    public String getPreArrivalGuestName() {
        return preArrivalGuestName;
    }

    public void setPreArrivalGuestName(String preArrivalGuestName) {
        this.preArrivalGuestName = preArrivalGuestName;
    }

    public String getPreArrivalNote() {
        return preArrivalNote;
    }

    public void setPreArrivalNote(String preArrivalNote) {
        this.preArrivalNote = preArrivalNote;
    }

    public String getPreArrivalSpecialRequest() {
        return preArrivalSpecialRequest;
    }

    public void setPreArrivalSpecialRequest(String preArrivalSpecialRequest) {
        this.preArrivalSpecialRequest = preArrivalSpecialRequest;
    }

    public String getPreArrivalVipCode() {
        return preArrivalVipCode;
    }

    public void setPreArrivalVipCode(String preArrivalVipCode) {
        this.preArrivalVipCode = preArrivalVipCode;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomOccupancyStatus() {
        return roomOccupancyStatus;
    }

    public void setRoomOccupancyStatus(String roomOccupancyStatus) {
        this.roomOccupancyStatus = roomOccupancyStatus;
    }

    public String getRoomPreference() {
        return roomPreference;
    }

    public void setRoomPreference(String roomPreference) {
        this.roomPreference = roomPreference;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getSequence() {
        return sequence;
    }

    /**
     * Stores the text unchecked, so a non-numeric value is accepted here and fails only when a
     * caller later parses it.
     */
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public void setServiceStandardId(String serviceStandardId) {
        this.serviceStandardId = serviceStandardId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public String getServiceStandardTimeUnit() {
        return serviceStandardTimeUnit;
    }

    public void setServiceStandardTimeUnit(String serviceStandardTimeUnit) {
        this.serviceStandardTimeUnit = serviceStandardTimeUnit;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public void setSpentTime(String spentTime) {
        this.spentTime = spentTime;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Despite the "is" prefix, this returns the raw String read from the "checklist" key, or null
     * when the key was absent. It is the only accessor for that field.
     */
    public String isCheckList() {
        return checkList;
    }

    public HkStaffItem getHkStaffItem() {
        return hkStaffItem;
    }

    /**
     * Replaces the linked object reference without copying it, so changes made through either
     * reference are visible through the other. isStaffItem is not updated along with it.
     */
    public void setHkStaffItem(HkStaffItem hkStaffItem) {
        this.hkStaffItem = hkStaffItem;
    }

    public boolean isStaffItem() {
        return isStaffItem;
    }

    /**
     * Writes the isStaffItem field. Gson does not call this during parsing, so any logic added
     * here would not run for parsed instances.
     */
    public void setStaffItem(boolean staffItem) {
        isStaffItem = staffItem;
    }

    /**
     * Returns the stored int, which is 0 if neither Gson nor setTimeLeft supplied one.
     */
    public int getTimeLeft() {
        return timeLeft;
    }

    /**
     * Accepts any int, including negatives, with no range check; the value is stored as given.
     */
    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }
}
