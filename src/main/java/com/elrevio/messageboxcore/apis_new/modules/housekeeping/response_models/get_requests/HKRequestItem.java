/*
 * Holds one housekeeping request row that Gson fills from a JSON payload. Each annotated field
 * takes the value under its key, and every one of them except checklistViewStatus and checklists
 * is kept as a raw String. Getters and setters read and replace fields with no checks, conversion
 * or copying, so a getter returns exactly what was parsed or last set, including null for an
 * absent key. A second group of unannotated fields carries per-item client state: a staff flag, a
 * linked HkStaffItem, an int timeLeft and a long apiUpdatedTime. The class is Serializable, so an
 * instance can be written with Java serialization, except for the transient staff link.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field changes it, and bytes written by the earlier shape then
 * fail to read with InvalidClassException.
 */
public class HKRequestItem implements Serializable {

    /**
     * Each SerializedName value is the JSON key the field is read from and written to. Renaming a
     * Java field is harmless, but changing a key string breaks the mapping to the server payload.
     */
    @SerializedName("pathId")
    private String pathId;

    @SerializedName("serviceStandardId")
    private String serviceStandardId;

    @SerializedName("pathName")
    private String pathName;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("roomStatus")
    private String roomStatus;

    @SerializedName("roomOccupancyStatus")
    private String roomOccupancyStatus;

    @SerializedName("rushRoomStatus")
    private String rushRoomStatus;

    /**
     * Kept as text even when the payload holds a number: Gson's String handling turns a JSON
     * number such as 15 into "15". Any arithmetic with spentTime needs parsing first, and a
     * missing key gives null rather than 0.
     */
    @SerializedName("spentTime")
    private String spentTime;

    /**
     * The value here carries no unit of its own; the unit travels separately in
     * serviceStandardTimeUnit, so "30" can only be read as a duration together with that field.
     */
    @SerializedName("serviceStandardTime")
    private String serviceStandardTime;

    /**
     * requestId and id are two independent keys; nothing in this class copies one into the other
     * or checks that they agree.
     */
    @SerializedName("requestId")
    private String requestId;

    @SerializedName("id")
    private String id;

    @SerializedName("linenRequestId")
    private String linenRequestId;

    @SerializedName("masterSpecialRequest")
    private String masterSpecialRequest;

    @SerializedName("inspectTime")
    private String inspectTime;

    @SerializedName("minibarRequestId")
    private String minibarRequestId;

    /**
     * Elapsed time is taken from the payload as text; nothing here recomputes it from logTime or
     * statusTime as time passes.
     */
    @SerializedName("elapsed")
    private String elapsed;

    @SerializedName("taskStatus")
    private String taskStatus;

    @SerializedName("assignedUserId")
    private String assignedUserId;

    /**
     * Dates arrive as unparsed strings in whatever format the server sends; no parsing or time
     * zone handling happens in this class.
     */
    @SerializedName("guestArrivalDate")
    private String guestArrivalDate;

    @SerializedName("guestCountry")
    private String guestCountry;

    @SerializedName("guestCountryCode")
    private String guestCountryCode;

    @SerializedName("guestDepartureDate")
    private String guestDepartureDate;

    @SerializedName("guestName")
    private String guestName;

    @SerializedName("guestNote")
    private String guestNote;

    @SerializedName("guestReservationStatus")
    private String guestReservationStatus;

    @SerializedName("guestSpecialRequest")
    private String guestSpecialRequest;

    @SerializedName("guestSpecials")
    private String guestSpecials;

    @SerializedName("guestVipCode")
    private String guestVipCode;

    @SerializedName("request")
    private String request;

    @SerializedName("category")
    private String category;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("chatId")
    private String chatId;

    @SerializedName("internalChatId")
    private String internalChatId;

    @SerializedName("logTime")
    private String logTime;

    @SerializedName("serviceStandardTimeUnit")
    private String serviceStandardTimeUnit;

    @SerializedName("lastChatTime")
    private String lastChatTime;

    /**
     * The preArrival fields are separate keys from the guest fields above; this class neither
     * merges them nor falls back from one to the other.
     */
    @SerializedName("preArrivalGuestArrival")
    private String preArrivalGuestArrival;

    @SerializedName("preArrivalGuestName")
    private String preArrivalGuestName;

    @SerializedName("preArrivalSpecialRequest")
    private String preArrivalSpecialRequest;

    @SerializedName("preArrivalNote")
    private String preArrivalNote;

    @SerializedName("preArrivalVipCode")
    private String preArrivalVipCode;

    @SerializedName("staffId")
    private String staffId;

    @SerializedName("createdUserId")
    private String createdUserId;

    @SerializedName("createdUsergroupId")
    private String createdUsergroupId;

    @SerializedName("dueInPmsProfileId")
    private String dueInPmsProfileId;

    @SerializedName("serviceTime")
    private String serviceTime;

    /**
     * sequence is a String, so ordering by String.compareTo is lexicographic and puts "10" before
     * "9"; parse it to a number before using it as a sort key.
     */
    @SerializedName("sequence")
    private String sequence;

    @SerializedName("serviceAreaName")
    private String serviceAreaName;

    @SerializedName("roomPreference")
    private String roomPreference;

    @SerializedName("dietaryPreference")
    private String dietaryPreference;

    /**
     * A JSON number 2 is stored as "2". An absent key leaves null, not "0", so counting adults or
     * children needs a null check before Integer.parseInt.
     */
    @SerializedName("adults")
    private String adults;

    @SerializedName("companyId")
    private String companyId;

    @SerializedName("children")
    private String children;

    @SerializedName("roomType")
    private String roomType;

    /**
     * No setter exists for checklistId, checkList, checklistSubmittedStatus or
     * checklistUserGroupId, and all four are private, so their values come only from
     * deserialization.
     */
    @SerializedName("checklistId")
    private String checklistId;

    /**
     * The key "checklist" holds a single String and is separate from the "checklists" array below;
     * its getter is isCheckList, which returns this String. If the payload carries an array or
     * object under "checklist", Gson throws a JsonSyntaxException and the whole parse fails.
     */
    @SerializedName("checklist")
    private String checkList;

    @SerializedName("checklistName")
    private String checklistName;

    /**
     * Stored as a String, not a boolean: a JSON true here becomes "true", so checks must compare
     * text rather than test a flag.
     */
    @SerializedName("checklistSubmittedStatus")
    private String checklistSubmittedStatus;

    @SerializedName("checklistUserGroupId")
    private String checklistUserGroupId;

    @SerializedName("requestType")
    private String requestType;

    @SerializedName("companyLocationId")
    private String companyLocationId;

    @SerializedName("createdDate")
    private String createdDate;

    @SerializedName("statusTime")
    private String statusTime;

    @SerializedName("subject")
    private String subject;

    @SerializedName("allocatedDate")
    private String allocatedDate;

    /**
     * requestStatus and taskStatus are two separate keys; this class keeps no link between them.
     */
    @SerializedName("requestStatus")
    private String requestStatus;

    @SerializedName("locationname")
    private String locationname;

    @SerializedName("cleaningType")
    private String cleaningType;

    @SerializedName("cleaningTypeLabel")
    private String cleaningTypeLabel;

    @SerializedName("cleaningTypeDefinition")
    private String cleaningTypeDefinition;

    @SerializedName("checklistViewStatus")
    private boolean checklistViewStatus;

    /**
     * The explicit null matches the default. If the key is absent or JSON null, getChecklists
     * returns null rather than an empty list, so callers iterating it need a null check.
     */
    @SerializedName("checklists")
    private List<Checklist> checklists = null;

    /**
     * The fields below have no SerializedName key and come from client-side state, not from the
     * parsed payload. A HkStaffItem is not Serializable, so that field is transient and is left
     * out of Java serialization.
     */
    boolean isStaffItem;

    /**
     * Besides Java serialization, Gson also skips transient fields by default, so this link is not
     * filled from JSON under that default. After Java deserialization it is null, even when
     * isStaffItem was true before writing.
     */
    transient HkStaffItem hkStaffItem;

    /**
     * This timeLeft is separate from HkStaffItem.timeLeft; setting one does not update the other.
     * Like isStaffItem and apiUpdatedTime, it has package access, so same-package code can write
     * it without the setter. Having no SerializedName, it would still be matched by a default Gson
     * instance using its Java name, so renaming these three fields can change which JSON keys they
     * read.
     */
    int timeLeft;

    /**
     * The initializer runs because Gson builds instances through the class's no-argument
     * constructor, so a parsed item starts with 0 here unless the payload itself carries a key of
     * this name.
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

    /**
     * Returns the stored list itself, not a copy: adding or removing entries changes this item's
     * checklists. The result is null when the payload had none.
     */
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

    /**
     * Null until setHkStaffItem is called, and null again after Java deserialization because the
     * field is transient.
     */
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

    /**
     * Returns this item's own value, 0 on a fresh instance unless set; it never reads hkStaffItem.
     */
    public int getTimeLeft() {
        return timeLeft;
    }

    /**
     * Returns the String from the "checklist" key, not a boolean; null when the key was absent.
     */
    public String isCheckList() {
        return checkList;
    }

    /**
     * The method and the field share the name isStaffItem, which Java allows; the matching setter
     * is setStaffItem.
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

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * through getChecklists.
     */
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

    /**
     * Whatever is set here is lost across a Java serialization round trip, since the field is
     * transient.
     */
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

    /**
     * Like every setter here, this only replaces the local field with no validation; a null or
     * empty string is stored as given.
     */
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

    /**
     * Accepts any text: since sequence is a String, "07" and "7" are stored and compared as
     * different values.
     */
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
     * Sets only the flag and has no link to hkStaffItem, so the two can disagree, for example true
     * with a null staff item.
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
     * Writes only this item's timeLeft; HkStaffItem.setTimeLeft must be called separately to
     * change a staff member's value.
     */
    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }
}
