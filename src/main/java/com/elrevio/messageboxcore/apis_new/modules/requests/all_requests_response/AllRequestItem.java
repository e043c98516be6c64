/*
 * Holds one request record decoded by Gson from a JSON response, one field per JSON key, with
 * plain getters and setters and a toString for logging. Gson builds each item through the public
 * no-argument constructor and then writes the fields directly by reflection, so decoding never
 * passes through the setters. Result carries a list of these items in its data field. Apart from
 * two primitive booleans and the Metadata value, every field is a String, times and counts
 * included, so any parsing, arithmetic or time-zone conversion falls to the caller.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Implements Serializable so an item can be written whole with Java serialization; the Java
 * language requires every non-transient field to be serializable for that to succeed, which here
 * includes the Metadata value.
 */
public class AllRequestItem implements Serializable {
	/**
	 * Each field carries its own SerializedName string, kept apart from the Java field name.
	 * Renaming a field leaves the string alone, and editing the string leaves the field name alone.
	 */
	@SerializedName("acceptTime")
	private String acceptTime;
	@SerializedName("acceptTimeUtc")
	private String acceptTimeUtc;
	@SerializedName("acceptedUser")
	private String acceptedUser;
	@SerializedName("acceptedUserId")
	private String acceptedUserId;
	@SerializedName("assignedTime")
	private String assignedTime;
	@SerializedName("assignedTimeUtc")
	private String assignedTimeUtc;
	@SerializedName("assigneeId")
	private String assigneeId;
	@SerializedName("assigneeName")
	private String assigneeName;
	@SerializedName("category")
	private String category;
	@SerializedName("categoryId")
	private String categoryId;
	@SerializedName("chat")
	private String chat;
	@SerializedName("chatId")
	private String chatId;
	/**
	 * A primitive boolean, so a response that leaves this key out, or sends null for it, leaves
	 * the field false; callers cannot tell a missing flag from a false one.
	 */
	@SerializedName("checkList")
	private boolean checkList;
	@SerializedName("checklistId")
	private String checklistId;
	@SerializedName("checklistName")
	private String checklistName;
	@SerializedName("checklistSubmittedStatus")
	private String checklistSubmittedStatus;
	@SerializedName("checklistUserGroupId")
	private String checklistUserGroupId;
	/**
	 * Same rule as checkList: absent or null in the JSON reads as false, never as an unknown third
	 * state.
	 */
	@SerializedName("checklistViewStatus")
	private boolean checklistViewStatus;
	@SerializedName("completeTime")
	private String completeTime;
	@SerializedName("completeTimeUtc")
	private String completeTimeUtc;
	@SerializedName("createdDate")
	private String createdDate;
	@SerializedName("createdDateUtc")
	private String createdDateUtc;
	@SerializedName("createdUser")
	private String createdUser;
	@SerializedName("createdUserGroupId")
	private String createdUserGroupId;
	@SerializedName("createdUserId")
	private String createdUserId;
	@SerializedName("details")
	private String details;
	@SerializedName("dueTimeUtc")
	private String dueTimeUtc;
	@SerializedName("guestName")
	private String guestName;
	@SerializedName("internalChatId")
	private String internalChatId;
	/**
	 * Kept as a String although the key reads like a flag; Gson's string adapter turns a JSON true
	 * into the text "true", so callers compare text here rather than test a boolean.
	 */
	@SerializedName("isParked")
	private String isParked;
	@SerializedName("locationId")
	private String locationId;
	@SerializedName("locationName")
	private String locationName;
	/**
	 * The SerializedName string is "metaData" while the field is "metadata". The two differ in
	 * case, so they must not be assumed to match.
	 */
	@SerializedName("metaData")
	private Metadata metadata;
	@SerializedName("oldCreatedDate")
	private String oldCreatedDate;
	@SerializedName("oldScheduledId")
	private String oldScheduledId;
	@SerializedName("priorityId")
	private String priorityId;
	@SerializedName("priorityName")
	private String priorityName;
	/**
	 * A JSON number such as 3 reaches this field through Gson's string adapter as the text "3";
	 * any arithmetic needs a parse by the caller, and Integer.parseInt throws on null or
	 * non-numeric text.
	 */
	@SerializedName("qty")
	private String qty;
	@SerializedName("requestId")
	private String requestId;
	@SerializedName("requestType")
	private String requestType;
	@SerializedName("requestVia")
	private String requestVia;
	@SerializedName("roomNo")
	private String roomNo;
	@SerializedName("serviceArea")
	private String serviceArea;
	@SerializedName("serviceAreaId")
	private String serviceAreaId;
	@SerializedName("serviceStandardId")
	private String serviceStandardId;
	@SerializedName("serviceStandardTime")
	private String serviceStandardTime;
	@SerializedName("status")
	private String status;
	@SerializedName("subject")
	private String subject;
	/**
	 * Stored as the text the server sent; nothing here recomputes it from dueTimeUtc or the
	 * current time.
	 */
	@SerializedName("timeLeft")
	private String timeLeft;
	@SerializedName("timeZone")
	private String timeZone;
	@SerializedName("watcherId")
	private String watcherId;

	/**
	 * Gson calls this constructor before filling fields; no field has an initializer, so every
	 * String key a response omits stays null and both booleans stay false.
	 */
	public AllRequestItem() {
	}

	/**
	 * Getters hand back the stored value as is, with no defaulting: a null means the key was
	 * absent or null in the JSON, or a setter stored null, and never becomes an empty string here.
	 */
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
	 * Gson fills this from the "metaData" key by reflection; no method in this class assigns
	 * metadata, so an item built with the constructor and the setters keeps it null.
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

	/**
	 * Boolean getters use the is prefix, so bean-style tools see the properties checkList and
	 * checklistViewStatus rather than getter-based names.
	 */
	public boolean isCheckList() {
		return checkList;
	}

	public boolean isChecklistViewStatus() {
		return checklistViewStatus;
	}

	/**
	 * Setters store the argument without checks, null included; the SerializedName strings play no
	 * part here, since only Gson's field reflection reads them.
	 */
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

	/**
	 * Takes a primitive, so a caller holding a null Boolean gets a NullPointerException from
	 * unboxing before this method runs.
	 */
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

	/**
	 * Accepts any text; nothing ties the value to "true" or "false".
	 */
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
	 * Builds one log line by concatenation, starting with the label DataItem rather than the class
	 * name, so searches for this output must use that label. It covers every String and boolean
	 * field except isParked and watcherId, and metadata is not printed. Each value sits inside
	 * single quotes, so a null field prints as 'null', which cannot be told apart from the text
	 * "null", and checkList prints as 'true' or 'false'.
	 */
	@Override
	public String toString() {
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
