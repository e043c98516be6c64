package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

public class ManageRequestItem implements Serializable {
    /**
     * Most times come in pairs: acceptTime, assignedTime, completeTime, createdDate and dueTime
     * each have a matching ...Utc field. Both members of a pair are plain strings that this class
     * never parses, converts or compares, so nothing here keeps them consistent with each other or
     * with timeZone.
     */
    @JsonField(value = "acceptTime")
    private String acceptTime;

    @JsonField(value = "acceptTimeUtc")
    private String acceptTimeUtc;

    @JsonField(value = "acceptedUser")
    private String acceptedUser;

    @JsonField(value = "acceptedUserId")
    private String acceptedUserId;

    @JsonField(value = "assignedTime")
    private String assignedTime;

    @JsonField(value = "assignedTimeUtc")
    private String assignedTimeUtc;

    @JsonField(value = "assigneeId")
    private String assigneeId;

    @JsonField(value = "assigneeName")
    private String assigneeName;

    @JsonField(value = "category")
    private String category;

    @JsonField(value = "categoryId")
    private String categoryId;

    @JsonField(value = "chat")
    private String chat;

    @JsonField(value = "chatId")
    private String chatId;

    @JsonField(value = "internalChatId")
    private String internalChatId;

    /**
     * Both checkList here and checklistViewStatus below are primitive booleans, so they read false
     * until set and cannot show that a value was absent. The key is "checkList", with a capital L,
     * while the other checklist keys use a lowercase l.
     */
    @JsonField(value = "checkList")
    private boolean checkList;

    @JsonField(value = "checklistId")
    private String checklistId;

    @JsonField(value = "checklistName")
    private String checklistName;

    @JsonField(value = "checklistSubmittedStatus")
    private String checklistSubmittedStatus;

    @JsonField(value = "checklistUserGroupId")
    private String checklistUserGroupId;

    @JsonField(value = "checklistViewStatus")
    private boolean checklistViewStatus;

    /**
     * Starts as null rather than an empty list, so getChecklists returns null until setChecklists
     * is called. Callers that iterate must check for null first.
     */
    @JsonField(value = "checklists")
    private List<Checklist> checklists = null;

    @JsonField(value = "completeTime")
    private String completeTime;

    @JsonField(value = "completeTimeUtc")
    private String completeTimeUtc;

    @JsonField(value = "createdDate")
    private String createdDate;

    @JsonField(value = "createdDateUtc")
    private String createdDateUtc;

    @JsonField(value = "createdUser")
    private String createdUser;

    @JsonField(value = "createdUserGroupId")
    private String createdUserGroupId;

    @JsonField(value = "createdUserId")
    private String createdUserId;

    @JsonField(value = "details")
    private String details;

    @JsonField(value = "dueTime")
    private String dueTime;

    @JsonField(value = "dueTimeUtc")
    private String dueTimeUtc;

    @JsonField(value = "guestId")
    private String guestId;

    @JsonField(value = "guestName")
    private String guestName;

    @JsonField(value = "locationId")
    private String locationId;

    @JsonField(value = "locationName")
    private String locationName;

    @JsonField(value = "occupancy")
    private String occupancy;

    /**
     * This is a separate key from createdDate, and nothing here copies one into the other.
     */
    @JsonField(value = "oldCreatedDate")
    private String oldCreatedDate;

    @JsonField(value = "parkSentForApproval")
    private String parkSentForApproval;

    @JsonField(value = "priorityId")
    private String priorityId;

    @JsonField(value = "priorityName")
    private String priorityName;

    /**
     * This is text, not a number, so arithmetic on it needs parsing by the caller.
     */
    @JsonField(value = "qty")
    private String qty;

    @JsonField(value = "requestId")
    private String requestId;

    @JsonField(value = "requestType")
    private String requestType;

    @JsonField(value = "requestVia")
    private String requestVia;

    @JsonField(value = "roomNo")
    private String roomNo;

    @JsonField(value = "serviceArea")
    private String serviceArea;

    @JsonField(value = "serviceAreaId")
    private String serviceAreaId;

    @JsonField(value = "serviceStandardId")
    private String serviceStandardId;

    @JsonField(value = "serviceStandardTime")
    private String serviceStandardTime;

    @JsonField(value = "status")
    private String status;

    @JsonField(value = "subject")
    private String subject;

    /**
     * This is stored as received, not computed from dueTime, so it does not change as time passes.
     */
    @JsonField(value = "timeLeft")
    private String timeLeft;

    @JsonField(value = "timeZone")
    private String timeZone;

    /**
     * This is a single id string, not a list.
     */
    @JsonField(value = "watcherId")
    private String watcherId;
    /**
     * The JSON key is "metaData", with a capital D, while the field and its accessor use
     * "metadata". Keep the annotation value as it is, or the nested object is no longer bound.
     */
    @JsonField(value = "metaData")
    private Metadata metadata;



    public String getAcceptTime() {
        return acceptTime;
    }


    public String getAcceptTimeUtc() {
        return acceptTimeUtc;
    }



    public String getAcceptedUser() {
        return acceptedUser;
    }


    public String getAcceptedUserId() {
        return acceptedUserId;
    }


    public String getAssignedTime() {
        return assignedTime;
    }


    public String getAssignedTimeUtc() {
        return assignedTimeUtc;
    }


    public String getAssigneeId() {
        return assigneeId;
    }


    public String getAssigneeName() {
        return assigneeName;
    }


    public String getCategory() {
        return category;
    }


    public String getCategoryId() {
        return categoryId;
    }


    public String getChat() {
        return chat;
    }


    public String getChatId() {
        return chatId;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    /**
     * This getter uses the "is" prefix because the field is a boolean. Bean-style tools derive the
     * property name "checkList" from it.
     */
    public boolean isCheckList() {
        return checkList;
    }


    public String getChecklistId() {
        return checklistId;
    }

    /**
     * The checklistId and checklistName setters sit next to their getters rather than in the
     * setter block further down. Their order in the file has no effect.
     */
    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public String getChecklistSubmittedStatus() {
        return checklistSubmittedStatus;
    }


    public String getChecklistUserGroupId() {
        return checklistUserGroupId;
    }


    public boolean isChecklistViewStatus() {
        return checklistViewStatus;
    }


    /**
     * This returns the stored list reference itself, not a copy, so changes made through it show
     * up in this item.
     */
    public List<Checklist> getChecklists() {
        return checklists;
    }


    public String getCompleteTime() {
        return completeTime;
    }


    public String getCompleteTimeUtc() {
        return completeTimeUtc;
    }


    public String getCreatedDate() {
        return createdDate;
    }


    public String getCreatedDateUtc() {
        return createdDateUtc;
    }


    public String getCreatedUser() {
        return createdUser;
    }


    public String getCreatedUserGroupId() {
        return createdUserGroupId;
    }


    public String getCreatedUserId() {
        return createdUserId;
    }


    public String getDetails() {
        return details;
    }


    public String getDueTime() {
        return dueTime;
    }


    public String getDueTimeUtc() {
        return dueTimeUtc;
    }


    public String getGuestId() {
        return guestId;
    }


    public String getGuestName() {
        return guestName;
    }


    public String getLocationId() {
        return locationId;
    }


    public String getLocationName() {
        return locationName;
    }


    /**
     * This may return null when no metaData object has been set.
     */
    public Metadata getMetadata() {
        return metadata;
    }


    public String getOccupancy() {
        return occupancy;
    }


    public String getOldCreatedDate() {
        return oldCreatedDate;
    }


    public String getParkSentForApproval() {
        return parkSentForApproval;
    }


    public String getPriorityId() {
        return priorityId;
    }


    public String getPriorityName() {
        return priorityName;
    }


    public String getQty() {
        return qty;
    }


    public String getRequestId() {
        return requestId;
    }


    public String getRequestType() {
        return requestType;
    }


    public String getRequestVia() {
        return requestVia;
    }


    public String getRoomNo() {
        return roomNo;
    }


    public String getServiceArea() {
        return serviceArea;
    }


    public String getServiceAreaId() {
        return serviceAreaId;
    }


    public String getServiceStandardId() {
        return serviceStandardId;
    }


    public String getServiceStandardTime() {
        return serviceStandardTime;
    }


    public String getStatus() {
        return status;
    }


    public String getSubject() {
        return subject;
    }


    public String getTimeLeft() {
        return timeLeft;
    }


    public String getTimeZone() {
        return timeZone;
    }


    public String getWatcherId() {
        return watcherId;
    }


    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setAcceptTimeUtc(String acceptTimeUtc) {
        this.acceptTimeUtc = acceptTimeUtc;
    }

    public void setAcceptedUser(String acceptedUser) {
        this.acceptedUser = acceptedUser;
    }

    public void setAcceptedUserId(String acceptedUserId) {
        this.acceptedUserId = acceptedUserId;
    }

    public void setAssignedTime(String assignedTime) {
        this.assignedTime = assignedTime;
    }

    public void setAssignedTimeUtc(String assignedTimeUtc) {
        this.assignedTimeUtc = assignedTimeUtc;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }
    public void setCheckList(boolean checkList) {
        this.checkList = checkList;
    }

    public void setChecklistSubmittedStatus(String checklistSubmittedStatus) {
        this.checklistSubmittedStatus = checklistSubmittedStatus;
    }

    public void setChecklistUserGroupId(String checklistUserGroupId) {
        this.checklistUserGroupId = checklistUserGroupId;
    }

    public void setChecklistViewStatus(boolean checklistViewStatus) {
        this.checklistViewStatus = checklistViewStatus;
    }

    /**
     * The list is stored as passed, with no copy, so the caller and this item share the same list
     * instance.
     */
    public void setChecklists(List<Checklist> checklists) {
        this.checklists = checklists;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setCompleteTimeUtc(String completeTimeUtc) {
        this.completeTimeUtc = completeTimeUtc;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedDateUtc(String createdDateUtc) {
        this.createdDateUtc = createdDateUtc;
    }

    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    public void setCreatedUserGroupId(String createdUserGroupId) {
        this.createdUserGroupId = createdUserGroupId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public void setDueTimeUtc(String dueTimeUtc) {
        this.dueTimeUtc = dueTimeUtc;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public void setOldCreatedDate(String oldCreatedDate) {
        this.oldCreatedDate = oldCreatedDate;
    }

    public void setParkSentForApproval(String parkSentForApproval) {
        this.parkSentForApproval = parkSentForApproval;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestVia(String requestVia) {
        this.requestVia = requestVia;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceStandardId(String serviceStandardId) {
        this.serviceStandardId = serviceStandardId;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
    }

}
