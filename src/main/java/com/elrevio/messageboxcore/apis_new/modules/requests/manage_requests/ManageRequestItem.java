/*
 * Holds one request record as it arrives from JSON through Gson. Gson matches each field to the
 * key named in its annotation, so the Java field names do not affect the JSON. Nearly every value,
 * including times, quantities and ids, is kept as the raw string received, and nothing in the
 * class parses or checks it. The only typed members are two booleans, a nested list of Checklist
 * objects and a nested Metadata object. Getters and setters only read and write the fields, and no
 * method depends on another or needs calls in a set order.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Gson can build instances through the implicit no-argument constructor, so field initialisers run
 * first and any key missing from the JSON leaves its field at the default: null for objects, false
 * for the two booleans. Serializable is declared without a serialVersionUID, so the JVM derives
 * one from the class's shape, and adding, removing or retyping a field makes previously serialised
 * instances unreadable.
 */
public class ManageRequestItem implements Serializable {
    /**
     * The annotation value, not the field name, is the JSON key. Renaming a field is harmless to
     * the wire format, but editing the annotation string changes which key is read and written.
     */
    @SerializedName(value = "acceptTime")
    private String acceptTime;

    /**
     * Local and UTC forms of each time are separate strings. Nothing here converts one to the
     * other or checks that they agree, so setting one leaves its partner unchanged.
     */
    @SerializedName(value = "acceptTimeUtc")
    private String acceptTimeUtc;

    @SerializedName(value = "acceptedUser")
    private String acceptedUser;

    /**
     * Id and display name are independent fields; updating one through its setter does not touch
     * the other, and the same holds for the other id and name pairs below.
     */
    @SerializedName(value = "acceptedUserId")
    private String acceptedUserId;

    @SerializedName(value = "assignedTime")
    private String assignedTime;

    @SerializedName(value = "assignedTimeUtc")
    private String assignedTimeUtc;

    @SerializedName(value = "assigneeId")
    private String assigneeId;

    @SerializedName(value = "assigneeName")
    private String assigneeName;

    @SerializedName(value = "category")
    private String category;

    @SerializedName(value = "categoryId")
    private String categoryId;

    @SerializedName(value = "chat")
    private String chat;

    @SerializedName(value = "chatId")
    private String chatId;

    @SerializedName(value = "internalChatId")
    private String internalChatId;

    /**
     * As a primitive, this stays false when the key is absent or null, so false cannot tell "not
     * sent" apart from "sent as false".
     */
    @SerializedName(value = "checkList")
    private boolean checkList;

    /**
     * The single checklist id and name sit beside the checklists list, and the class does not keep
     * them in step with any entry in that list.
     */
    @SerializedName(value = "checklistId")
    private String checklistId;

    @SerializedName(value = "checklistName")
    private String checklistName;

    @SerializedName(value = "checklistSubmittedStatus")
    private String checklistSubmittedStatus;

    @SerializedName(value = "checklistUserGroupId")
    private String checklistUserGroupId;

    /**
     * Primitive like checkList, so a missing key also reads as false here.
     */
    @SerializedName(value = "checklistViewStatus")
    private boolean checklistViewStatus;

    /**
     * The explicit null matches the default: when the key is missing the list stays null rather
     * than empty, so callers must check for null before iterating.
     */
    @SerializedName(value = "checklists")
    private List<Checklist> checklists = null;

    @SerializedName(value = "completeTime")
    private String completeTime;

    @SerializedName(value = "completeTimeUtc")
    private String completeTimeUtc;

    @SerializedName(value = "createdDate")
    private String createdDate;

    @SerializedName(value = "createdDateUtc")
    private String createdDateUtc;

    @SerializedName(value = "createdUser")
    private String createdUser;

    @SerializedName(value = "createdUserGroupId")
    private String createdUserGroupId;

    @SerializedName(value = "createdUserId")
    private String createdUserId;

    @SerializedName(value = "details")
    private String details;

    @SerializedName(value = "dueTime")
    private String dueTime;

    @SerializedName(value = "dueTimeUtc")
    private String dueTimeUtc;

    @SerializedName(value = "guestId")
    private String guestId;

    @SerializedName(value = "guestName")
    private String guestName;

    @SerializedName(value = "locationId")
    private String locationId;

    @SerializedName(value = "locationName")
    private String locationName;

    @SerializedName(value = "occupancy")
    private String occupancy;

    /**
     * Kept as raw text like every other date here; it is not derived from or compared with
     * createdDate.
     */
    @SerializedName(value = "oldCreatedDate")
    private String oldCreatedDate;

    @SerializedName(value = "parkSentForApproval")
    private String parkSentForApproval;

    @SerializedName(value = "priorityId")
    private String priorityId;

    @SerializedName(value = "priorityName")
    private String priorityName;

    /**
     * Quantity arrives as a string, so any arithmetic needs a parse by the caller; no numeric
     * check happens on deserialisation.
     */
    @SerializedName(value = "qty")
    private String qty;

    @SerializedName(value = "requestId")
    private String requestId;

    @SerializedName(value = "requestType")
    private String requestType;

    @SerializedName(value = "requestVia")
    private String requestVia;

    @SerializedName(value = "roomNo")
    private String roomNo;

    @SerializedName(value = "serviceArea")
    private String serviceArea;

    @SerializedName(value = "serviceAreaId")
    private String serviceAreaId;

    @SerializedName(value = "serviceStandardId")
    private String serviceStandardId;

    @SerializedName(value = "serviceStandardTime")
    private String serviceStandardTime;

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "subject")
    private String subject;

    /**
     * Stored as delivered. It is never recomputed from dueTime, so it reflects the value at
     * deserialisation or at the last setTimeLeft call.
     */
    @SerializedName(value = "timeLeft")
    private String timeLeft;

    @SerializedName(value = "timeZone")
    private String timeZone;

    @SerializedName(value = "watcherId")
    private String watcherId;
    /**
     * The JSON key is "metaData" while the field is "metadata", and the annotation bridges the
     * differing capitalisation. There is a getter but no setter, so Gson fills this field directly
     * by reflection.
     */
    @SerializedName(value = "metaData")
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
     * Gson reads and writes the field, not this getter, so the "is" prefix has no effect on the
     * JSON.
     */
    public boolean isCheckList() {
        return checkList;
    }


    public String getChecklistId() {
        return checklistId;
    }

    /**
     * Setters store the value as given, with no validation. A null is accepted, and a default Gson
     * instance omits null fields when serialising.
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
     * Returns the stored list itself, not a copy, so the caller's changes show through this item.
     * It may be null when the JSON had no "checklists" key.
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
     * Null when the response carried no "metaData" object, so callers must check before reading
     * arrival dates or VIP fields.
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


    /**
     * The class does not override equals or hashCode, so two items with the same requestId still
     * compare unequal. Deduplication or lookup must compare this value explicitly.
     */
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


    /**
     * Status is a free string rather than an enum, so callers compare text. An unexpected value
     * from the server passes through unchanged.
     */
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
     * Keeps the caller's list reference, so later changes to that list are seen through
     * getChecklists.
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

    /**
     * Only the status changes. Related fields such as completeTime or acceptTime are not stamped
     * or cleared alongside it.
     */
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
