package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * One housekeeping request row as it arrives in a get-requests response, together with a few
 * fields the client fills in itself. Serializable so it can travel whole between screens; every
 * member it holds must stay serializable for that to keep working.
 */
public class HKRequestItem implements Serializable {

    /**
     * Each c_2 value is the JSON key the field is read from and written to. Renaming a Java field
     * is harmless, but changing a key string breaks the mapping to the server payload.
     */
    @c_2("pathId")
    private String pathId;

    @c_2("serviceStandardId")
    private String serviceStandardId;

    @c_2("pathName")
    private String pathName;

    @c_2("roomId")
    private String roomId;

    @c_2("roomStatus")
    private String roomStatus;

    @c_2("roomOccupancyStatus")
    private String roomOccupancyStatus;

    @c_2("rushRoomStatus")
    private String rushRoomStatus;

    /**
     * Times and durations are kept as raw strings exactly as sent. Any arithmetic on them needs a
     * parse step, and that parse has to handle a null or blank value.
     */
    @c_2("spentTime")
    private String spentTime;

    @c_2("serviceStandardTime")
    private String serviceStandardTime;

    @c_2("requestId")
    private String requestId;

    @c_2("id")
    private String id;

    @c_2("linenRequestId")
    private String linenRequestId;

    @c_2("masterSpecialRequest")
    private String masterSpecialRequest;

    @c_2("inspectTime")
    private String inspectTime;

    @c_2("minibarRequestId")
    private String minibarRequestId;

    @c_2("elapsed")
    private String elapsed;

    @c_2("taskStatus")
    private String taskStatus;

    @c_2("assignedUserId")
    private String assignedUserId;

    @c_2("guestArrivalDate")
    private String guestArrivalDate;

    @c_2("guestCountry")
    private String guestCountry;

    @c_2("guestCountryCode")
    private String guestCountryCode;

    @c_2("guestDepartureDate")
    private String guestDepartureDate;

    @c_2("guestName")
    private String guestName;

    @c_2("guestNote")
    private String guestNote;

    @c_2("guestReservationStatus")
    private String guestReservationStatus;

    @c_2("guestSpecialRequest")
    private String guestSpecialRequest;

    @c_2("guestSpecials")
    private String guestSpecials;

    @c_2("guestVipCode")
    private String guestVipCode;

    @c_2("request")
    private String request;

    @c_2("category")
    private String category;

    @c_2("categoryId")
    private String categoryId;

    @c_2("chatId")
    private String chatId;

    @c_2("internalChatId")
    private String internalChatId;

    @c_2("logTime")
    private String logTime;

    /**
     * This unit goes with serviceStandardTime. Compare or convert the two together, never one
     * alone.
     */
    @c_2("serviceStandardTimeUnit")
    private String serviceStandardTimeUnit;

    @c_2("lastChatTime")
    private String lastChatTime;

    @c_2("preArrivalGuestArrival")
    private String preArrivalGuestArrival;

    @c_2("preArrivalGuestName")
    private String preArrivalGuestName;

    @c_2("preArrivalSpecialRequest")
    private String preArrivalSpecialRequest;

    @c_2("preArrivalNote")
    private String preArrivalNote;

    @c_2("preArrivalVipCode")
    private String preArrivalVipCode;

    @c_2("staffId")
    private String staffId;

    @c_2("createdUserId")
    private String createdUserId;

    @c_2("createdUsergroupId")
    private String createdUsergroupId;

    @c_2("dueInPmsProfileId")
    private String dueInPmsProfileId;

    @c_2("serviceTime")
    private String serviceTime;

    @c_2("sequence")
    private String sequence;

    @c_2("serviceAreaName")
    private String serviceAreaName;

    @c_2("roomPreference")
    private String roomPreference;

    @c_2("dietaryPreference")
    private String dietaryPreference;

    /**
     * The guest counts are strings as well, so a missing count shows up as null rather than zero.
     */
    @c_2("adults")
    private String adults;

    @c_2("companyId")
    private String companyId;

    @c_2("children")
    private String children;

    @c_2("roomType")
    private String roomType;

    @c_2("checklistId")
    private String checklistId;

    /**
     * The JSON key is "checklist" but the field is named checkList. Its only accessor is
     * isCheckList, which returns a String, not a boolean. Tools that look for a getCheckList
     * getter will not find one.
     */
    @c_2("checklist")
    private String checkList;

    @c_2("checklistName")
    private String checklistName;

    @c_2("checklistSubmittedStatus")
    private String checklistSubmittedStatus;

    @c_2("checklistUserGroupId")
    private String checklistUserGroupId;

    @c_2("requestType")
    private String requestType;

    @c_2("companyLocationId")
    private String companyLocationId;

    @c_2("createdDate")
    private String createdDate;

    @c_2("statusTime")
    private String statusTime;

    @c_2("subject")
    private String subject;

    @c_2("allocatedDate")
    private String allocatedDate;

    @c_2("requestStatus")
    private String requestStatus;

    @c_2("locationname")
    private String locationname;

    @c_2("cleaningType")
    private String cleaningType;

    @c_2("cleaningTypeLabel")
    private String cleaningTypeLabel;

    @c_2("cleaningTypeDefinition")
    private String cleaningTypeDefinition;

    /**
     * This is the one primitive boolean among the mapped flags. If the key is absent from the
     * payload it reads as false, never null.
     */
    @c_2("checklistViewStatus")
    private boolean checklistViewStatus;

    /**
     * When the key is missing this stays null rather than an empty list, so callers must check for
     * null before iterating.
     */
    @c_2("checklists")
    private List<Checklist> checklists = null;

    /**
     * The fields below have no c_2 key and come from client-side state, not from the parsed
     * payload. They are still part of Java serialization, and a HkStaffItem stored here is not
     * Serializable.
     */
    boolean isStaffItem;

    HkStaffItem hkStaffItem;

    /**
     * Primitive field, so it is 0 until setTimeLeft is called. It is kept apart from the copy held
     * on HkStaffItem.
     */
    int timeLeft;

    /**
     * A value of 0 means it was never set. Only setApiUpdatedTime changes it.
     */
    long apiUpdatedTime = 0;

    public String getAdults() {
        return adults;
    }

    public String getAllocatedDate() {
        return allocatedDate;
    }

    public long getApiUpdatedTime() {
        return apiUpdatedTime;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public String getChecklistSubmittedStatus() {
        return checklistSubmittedStatus;
    }

    public String getChecklistUserGroupId() {
        return checklistUserGroupId;
    }

    public List<Checklist> getChecklists() {
        return checklists;
    }

    public String getChildren() {
        return children;
    }

    public String getCleaningType() {
        return cleaningType;
    }

    public String getCleaningTypeDefinition() {
        return cleaningTypeDefinition;
    }

    public String getCleaningTypeLabel() {
        return cleaningTypeLabel;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public String getCreatedUsergroupId() {
        return createdUsergroupId;
    }

    public String getDietaryPreference() {
        return dietaryPreference;
    }

    public String getDueInPmsProfileId() {
        return dueInPmsProfileId;
    }

    public String getElapsed() {
        return elapsed;
    }

    public String getGuestArrivalDate() {
        return guestArrivalDate;
    }

    public String getGuestCountry() {
        return guestCountry;
    }

    public String getGuestCountryCode() {
        return guestCountryCode;
    }

    public String getGuestDepartureDate() {
        return guestDepartureDate;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getGuestNote() {
        return guestNote;
    }

    public String getGuestReservationStatus() {
        return guestReservationStatus;
    }

    public String getGuestSpecialRequest() {
        return guestSpecialRequest;
    }

    public String getGuestSpecials() {
        return guestSpecials;
    }

    public String getGuestVipCode() {
        return guestVipCode;
    }

    public HkStaffItem getHkStaffItem() {
        return hkStaffItem;
    }

    public String getId() {
        return id;
    }

    public String getInspectTime() {
        return inspectTime;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public String getLinenRequestId() {
        return linenRequestId;
    }

    public String getLocationname() {
        return locationname;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getMasterSpecialRequest() {
        return masterSpecialRequest;
    }

    public String getMinibarRequestId() {
        return minibarRequestId;
    }

    public String getPathId() {
        return pathId;
    }

    public String getPathName() {
        return pathName;
    }

    public String getPreArrivalGuestArrival() {
        return preArrivalGuestArrival;
    }

    public String getPreArrivalGuestName() {
        return preArrivalGuestName;
    }

    public String getPreArrivalNote() {
        return preArrivalNote;
    }

    public String getPreArrivalSpecialRequest() {
        return preArrivalSpecialRequest;
    }

    public String getPreArrivalVipCode() {
        return preArrivalVipCode;
    }

    public String getRequest() {
        return request;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomOccupancyStatus() {
        return roomOccupancyStatus;
    }

    public String getRoomPreference() {
        return roomPreference;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRushRoomStatus() {
        return rushRoomStatus;
    }

    public String getSequence() {
        return sequence;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getServiceStandardTimeUnit() {
        return serviceStandardTimeUnit;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public String getSubject() {
        return subject;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    /**
     * Despite the boolean-style name, this returns the raw "checklist" string and may be null.
     */
    public String isCheckList() {
        return checkList;
    }

    /**
     * This reads the client-set flag described above, not anything from the server. It is false
     * unless setStaffItem(true) was called.
     */
    public boolean isStaffItem() {
        return isStaffItem;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public void setAllocatedDate(String allocatedDate) {
        this.allocatedDate = allocatedDate;
    }

    public void setApiUpdatedTime(long apiUpdatedTime) {
        this.apiUpdatedTime = apiUpdatedTime;
    }

    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public void setChecklists(List<Checklist> checklists) {
        this.checklists = checklists;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setCleaningType(String cleaningType) {
        this.cleaningType = cleaningType;
    }

    public void setCleaningTypeDefinition(String cleaningTypeDefinition) {
        this.cleaningTypeDefinition = cleaningTypeDefinition;
    }

    public void setCleaningTypeLabel(String cleaningTypeLabel) {
        this.cleaningTypeLabel = cleaningTypeLabel;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setCreatedUsergroupId(String createdUsergroupId) {
        this.createdUsergroupId = createdUsergroupId;
    }

    public void setDietaryPreference(String dietaryPreference) {
        this.dietaryPreference = dietaryPreference;
    }

    public void setDueInPmsProfileId(String dueInPmsProfileId) {
        this.dueInPmsProfileId = dueInPmsProfileId;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }

    public void setGuestArrivalDate(String guestArrivalDate) {
        this.guestArrivalDate = guestArrivalDate;
    }

    public void setGuestCountry(String guestCountry) {
        this.guestCountry = guestCountry;
    }

    public void setGuestCountryCode(String guestCountryCode) {
        this.guestCountryCode = guestCountryCode;
    }

    public void setGuestDepartureDate(String guestDepartureDate) {
        this.guestDepartureDate = guestDepartureDate;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setGuestNote(String guestNote) {
        this.guestNote = guestNote;
    }

    public void setGuestReservationStatus(String guestReservationStatus) {
        this.guestReservationStatus = guestReservationStatus;
    }

    public void setGuestSpecialRequest(String guestSpecialRequest) {
        this.guestSpecialRequest = guestSpecialRequest;
    }

    public void setGuestSpecials(String guestSpecials) {
        this.guestSpecials = guestSpecials;
    }

    public void setGuestVipCode(String guestVipCode) {
        this.guestVipCode = guestVipCode;
    }

    public void setHkStaffItem(HkStaffItem hkStaffItem) {
        this.hkStaffItem = hkStaffItem;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInspectTime(String inspectTime) {
        this.inspectTime = inspectTime;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public void setLinenRequestId(String linenRequestId) {
        this.linenRequestId = linenRequestId;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setMasterSpecialRequest(String masterSpecialRequest) {
        this.masterSpecialRequest = masterSpecialRequest;
    }

    public void setMinibarRequestId(String minibarRequestId) {
        this.minibarRequestId = minibarRequestId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setPreArrivalGuestArrival(String preArrivalGuestArrival) {
        this.preArrivalGuestArrival = preArrivalGuestArrival;
    }

    public void setPreArrivalGuestName(String preArrivalGuestName) {
        this.preArrivalGuestName = preArrivalGuestName;
    }

    public void setPreArrivalNote(String preArrivalNote) {
        this.preArrivalNote = preArrivalNote;
    }

    public void setPreArrivalSpecialRequest(String preArrivalSpecialRequest) {
        this.preArrivalSpecialRequest = preArrivalSpecialRequest;
    }

    public void setPreArrivalVipCode(String preArrivalVipCode) {
        this.preArrivalVipCode = preArrivalVipCode;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomOccupancyStatus(String roomOccupancyStatus) {
        this.roomOccupancyStatus = roomOccupancyStatus;
    }

    public void setRoomPreference(String roomPreference) {
        this.roomPreference = roomPreference;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setRushRoomStatus(String rushRoomStatus) {
        this.rushRoomStatus = rushRoomStatus;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setServiceStandardId(String serviceStandardId) {
        this.serviceStandardId = serviceStandardId;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public void setServiceStandardTimeUnit(String serviceStandardTimeUnit) {
        this.serviceStandardTimeUnit = serviceStandardTimeUnit;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setSpentTime(String spentTime) {
        this.spentTime = spentTime;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    /**
     * This writes isStaffItem. The setter name follows the boolean-getter convention, so it drops
     * the "is" prefix.
     */
    public void setStaffItem(boolean staffItem) {
        isStaffItem = staffItem;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * This only updates this item. hkStaffItem keeps its own timeLeft, which this call does not
     * touch.
     */
    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }
}
