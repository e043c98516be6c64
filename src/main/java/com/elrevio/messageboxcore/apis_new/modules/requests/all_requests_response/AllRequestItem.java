package com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;

import java.io.Serializable;

import qe.c_2;

/**
 * Instances are Java-serializable as a whole, so the Metadata held in metadata must be
 * Serializable too, or writing the object throws NotSerializableException. No serialVersionUID is
 * declared, so the default one follows the class shape and changes if fields are added, removed or
 * retyped.
 */
public class AllRequestItem implements Serializable {
	/**
	 * Each field carries its own c_2 string, kept apart from the Java field name. Renaming a field
	 * leaves the string alone, and editing the string leaves the field name alone.
	 */
	@c_2("acceptTime")
	private String acceptTime;
	@c_2("acceptTimeUtc")
	private String acceptTimeUtc;
	@c_2("acceptedUser")
	private String acceptedUser;
	@c_2("acceptedUserId")
	private String acceptedUserId;
	@c_2("assignedTime")
	private String assignedTime;
	@c_2("assignedTimeUtc")
	private String assignedTimeUtc;
	@c_2("assigneeId")
	private String assigneeId;
	@c_2("assigneeName")
	private String assigneeName;
	@c_2("category")
	private String category;
	@c_2("categoryId")
	private String categoryId;
	@c_2("chat")
	private String chat;
	@c_2("chatId")
	private String chatId;
	/**
	 * This is a primitive boolean, so it reads false whenever it was never assigned. Never-set and
	 * explicitly false cannot be told apart.
	 */
	@c_2("checkList")
	private boolean checkList;
	@c_2("checklistId")
	private String checklistId;
	@c_2("checklistName")
	private String checklistName;
	@c_2("checklistSubmittedStatus")
	private String checklistSubmittedStatus;
	@c_2("checklistUserGroupId")
	private String checklistUserGroupId;
	/**
	 * This is also primitive and reads false by default, just like checkList.
	 */
	@c_2("checklistViewStatus")
	private boolean checklistViewStatus;
	@c_2("completeTime")
	private String completeTime;
	@c_2("completeTimeUtc")
	private String completeTimeUtc;
	@c_2("createdDate")
	private String createdDate;
	@c_2("createdDateUtc")
	private String createdDateUtc;
	@c_2("createdUser")
	private String createdUser;
	@c_2("createdUserGroupId")
	private String createdUserGroupId;
	@c_2("createdUserId")
	private String createdUserId;
	@c_2("details")
	private String details;
	@c_2("dueTimeUtc")
	private String dueTimeUtc;
	@c_2("guestName")
	private String guestName;
	@c_2("internalChatId")
	private String internalChatId;
	/**
	 * Unlike checkList, this is held as a String rather than a boolean. Callers must compare its
	 * text; it can also be null.
	 */
	@c_2("isParked")
	private String isParked;
	@c_2("locationId")
	private String locationId;
	@c_2("locationName")
	private String locationName;
	/**
	 * The c_2 string is "metaData" while the field is "metadata". The two differ in case, so they
	 * must not be assumed to match.
	 */
	@c_2("metaData")
	private Metadata metadata;
	@c_2("oldCreatedDate")
	private String oldCreatedDate;
	@c_2("oldScheduledId")
	private String oldScheduledId;
	@c_2("priorityId")
	private String priorityId;
	@c_2("priorityName")
	private String priorityName;
	@c_2("qty")
	private String qty;
	@c_2("requestId")
	private String requestId;
	@c_2("requestType")
	private String requestType;
	@c_2("requestVia")
	private String requestVia;
	@c_2("roomNo")
	private String roomNo;
	@c_2("serviceArea")
	private String serviceArea;
	@c_2("serviceAreaId")
	private String serviceAreaId;
	@c_2("serviceStandardId")
	private String serviceStandardId;
	@c_2("serviceStandardTime")
	private String serviceStandardTime;
	@c_2("status")
	private String status;
	@c_2("subject")
	private String subject;
	@c_2("timeLeft")
	private String timeLeft;
	@c_2("timeZone")
	private String timeZone;
	@c_2("watcherId")
	private String watcherId;

	/**
	 * The no-argument constructor leaves every String and the Metadata null and both booleans
	 * false.
	 */
	public AllRequestItem() {
	}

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

	public String getDueTimeUtc() {
		return dueTimeUtc;
	}

	public String getGuestName() {
		return guestName;
	}

	public String getInternalChatId() {
		return internalChatId;
	}

	public String getIsParked() {
		return isParked;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	/**
	 * The class has no setMetadata. The setters shown never change this field, so it stays null
	 * unless assigned by some other means.
	 */
	public Metadata getMetadata() {
		return metadata;
	}

	public String getOldCreatedDate() {
		return oldCreatedDate;
	}

	public String getOldScheduledId() {
		return oldScheduledId;
	}

	public String getPriorityId() {
		return priorityId;
	}

	public String getPriorityName() {
		return priorityName;
	}

	/**
	 * Quantity is carried as text. Any numeric use needs parsing and must cope with null or
	 * non-numeric values.
	 */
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

	/**
	 * Like the other time values in this class, this is a raw String. No parsing or time-zone
	 * conversion happens here.
	 */
	public String getTimeLeft() {
		return timeLeft;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getWatcherId() {
		return watcherId;
	}

	/**
	 * This getter follows the boolean "is" naming, while isParked, being a String, uses
	 * getIsParked instead.
	 */
	public boolean isCheckList() {
		return checkList;
	}

	public boolean isChecklistViewStatus() {
		return checklistViewStatus;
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

	public void setCheckList(boolean checkList) {
		this.checkList = checkList;
	}

	public void setChecklistId(String checklistId) {
		this.checklistId = checklistId;
	}

	public void setChecklistName(String checklistName) {
		this.checklistName = checklistName;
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

	public void setDueTimeUtc(String dueTimeUtc) {
		this.dueTimeUtc = dueTimeUtc;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setIsParked(String isParked) {
		this.isParked = isParked;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setOldCreatedDate(String oldCreatedDate) {
		this.oldCreatedDate = oldCreatedDate;
	}

	public void setOldScheduledId(String oldScheduledId) {
		this.oldScheduledId = oldScheduledId;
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

	/**
	 * The label printed here is "DataItem", not the class name. Three fields are left out:
	 * isParked, metadata and watcherId.
	 */
	@Override
	public String toString() {
		// Every value is wrapped in single quotes, including the two booleans, so checkList prints
		// as checkList = 'false'. A null String prints as 'null', with no way to tell it from the
		// text "null".
		return
				"DataItem{" +
						"priorityName = '" + priorityName + '\'' +
						",chatId = '" + chatId + '\'' +
						",assignedTimeUtc = '" + assignedTimeUtc + '\'' +
						",subject = '" + subject + '\'' +
						",requestVia = '" + requestVia + '\'' +
						",oldCreatedDate = '" + oldCreatedDate + '\'' +
						",acceptTimeUtc = '" + acceptTimeUtc + '\'' +
						",priorityId = '" + priorityId + '\'' +
						",guestName = '" + guestName + '\'' +
						",checklistSubmittedStatus = '" + checklistSubmittedStatus + '\'' +
						",acceptedUserId = '" + acceptedUserId + '\'' +
						",acceptedUser = '" + acceptedUser + '\'' +
						",assigneeName = '" + assigneeName + '\'' +
						",checklistName = '" + checklistName + '\'' +
						",requestId = '" + requestId + '\'' +
						",locationId = '" + locationId + '\'' +
						",createdDateUtc = '" + createdDateUtc + '\'' +
						",details = '" + details + '\'' +
						",createdUserGroupId = '" + createdUserGroupId + '\'' +
						",serviceAreaId = '" + serviceAreaId + '\'' +
						",timeLeft = '" + timeLeft + '\'' +
						",createdUser = '" + createdUser + '\'' +
						",assignedTime = '" + assignedTime + '\'' +
						",completeTimeUtc = '" + completeTimeUtc + '\'' +
						",locationName = '" + locationName + '\'' +
						",createdUserId = '" + createdUserId + '\'' +
						",requestType = '" + requestType + '\'' +
						",roomNo = '" + roomNo + '\'' +
						",serviceArea = '" + serviceArea + '\'' +
						",acceptTime = '" + acceptTime + '\'' +
						",timeZone = '" + timeZone + '\'' +
						",completeTime = '" + completeTime + '\'' +
						",assigneeId = '" + assigneeId + '\'' +
						",checklistViewStatus = '" + checklistViewStatus + '\'' +
						",createdDate = '" + createdDate + '\'' +
						",serviceStandardId = '" + serviceStandardId + '\'' +
						",chat = '" + chat + '\'' +
						",dueTimeUtc = '" + dueTimeUtc + '\'' +
						",qty = '" + qty + '\'' +
						",checkList = '" + checkList + '\'' +
						",internalChatId = '" + internalChatId + '\'' +
						",checklistUserGroupId = '" + checklistUserGroupId + '\'' +
						",serviceStandardTime = '" + serviceStandardTime + '\'' +
						",category = '" + category + '\'' +
						",oldScheduledId = '" + oldScheduledId + '\'' +
						",checklistId = '" + checklistId + '\'' +
						",categoryId = '" + categoryId + '\'' +
						",status = '" + status + '\'' +
						"}";
	}
}
