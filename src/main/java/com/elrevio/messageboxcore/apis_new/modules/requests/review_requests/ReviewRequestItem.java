package com.elrevio.messageboxcore.apis_new.modules.requests.review_requests;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;

import java.io.Serializable;
import java.util.List;

import annotations.JsonField;

/**
 * One request row in a review listing; nearly every value is a raw string, and times come in pairs
 * of local and UTC forms.
 */
public class ReviewRequestItem implements Serializable {

	@JsonField("acceptTime")
	private String acceptTime;

	@JsonField("acceptTimeUtc")
	private String acceptTimeUtc;

	@JsonField("acceptedUser")
	private String acceptedUser;

	@JsonField("acceptedUserId")
	private String acceptedUserId;

	@JsonField("assignedTime")
	private String assignedTime;

	@JsonField("assignedTimeUtc")
	private String assignedTimeUtc;

	@JsonField("assigneeId")
	private String assigneeId;

	@JsonField("assigneeName")
	private String assigneeName;

	@JsonField("category")
	private String category;

	@JsonField("categoryId")
	private String categoryId;

	@JsonField("chat")
	private String chat;

	@JsonField("chatId")
	private String chatId;

	/**
	 * The boolean checkList and the list checklists are separate keys; the flag does not say
	 * whether the list is filled.
	 */
	@JsonField("checkList")
	private boolean checkList;

	@JsonField("checklistId")
	private String checklistId;

	@JsonField("checklistName")
	private String checklistName;

	@JsonField("checklistSubmittedStatus")
	private String checklistSubmittedStatus;

	@JsonField("checklistUserGroupId")
	private String checklistUserGroupId;

	/**
	 * Primitive boolean, so it is false when the key is absent.
	 */
	@JsonField("checklistViewStatus")
	private boolean checklistViewStatus;

	@JsonField("completeTime")
	private String completeTime;

	@JsonField("completeTimeUtc")
	private String completeTimeUtc;

	@JsonField("createdDate")
	private String createdDate;

	@JsonField("createdDateUtc")
	private String createdDateUtc;

	@JsonField("createdUser")
	private String createdUser;

	@JsonField("createdUserGroupId")
	private String createdUserGroupId;

	@JsonField("createdUserId")
	private String createdUserId;

	@JsonField("currentStatus")
	private CurrentStatus currentStatus;

	@JsonField("details")
	private String details;

	@JsonField("dueTime")
	private String dueTime;

	@JsonField("dueTimeUtc")
	private String dueTimeUtc;

	@JsonField("guestCountry")
	private String guestCountry;

	@JsonField("guestCountryCode")
	private String guestCountryCode;

	@JsonField("guestId")
	private String guestId;

	@JsonField("guestName")
	private String guestName;

	/**
	 * Kept as a string, not a boolean; callers compare its text themselves.
	 */
	@JsonField("hasAccess")
	private String hasAccess;

	@JsonField("internalChatId")
	private String internalChatId;

	/**
	 * Also a string; there is no setter for it, so only the JSON binding fills it.
	 */
	@JsonField("isParked")
	private String isParked;

	@JsonField("locationId")
	private String locationId;

	@JsonField("locationName")
	private String locationName;

	@JsonField("longForm")
	private String longForm;

	@JsonField("maximoRequest")
	private String maximoRequest;

	/**
	 * The JSON key is "metaData" but the field is metadata; keep the key spelling when renaming.
	 * No setter exists, so only binding fills it.
	 */
	@JsonField("metaData")
	private Metadata metadata;

	/**
	 * No setter, so only binding fills it.
	 */
	@JsonField("occupancy")
	private String occupancy;

	@JsonField("oldCreatedDate")
	private String oldCreatedDate;

	@JsonField("parentRequestId")
	private String parentRequestId;

	@JsonField("parkSentForApproval")
	private String parkSentForApproval;

	@JsonField("priorityId")
	private String priorityId;

	@JsonField("priorityName")
	private String priorityName;

	/**
	 * Declared as Object because the payload's type for this key is not fixed; callers must check
	 * its type before using it.
	 */
	@JsonField("qty")
	private Object qty;

	@JsonField("requestId")
	private String requestId;

	@JsonField("requestType")
	private String requestType;

	/**
	 * Object for the same reason as qty.
	 */
	@JsonField("requestVia")
	private Object requestVia;

	@JsonField("roomNo")
	private String roomNo;

	@JsonField("serviceArea")
	private String serviceArea;

	@JsonField("serviceAreaId")
	private String serviceAreaId;

	@JsonField("serviceStandardId")
	private String serviceStandardId;

	@JsonField("serviceStandardTime")
	private String serviceStandardTime;

	@JsonField("status")
	private String status;

	@JsonField("subject")
	private String subject;

	@JsonField("timeLeft")
	private String timeLeft;

	@JsonField("timeZone")
	private String timeZone;

	@JsonField("watcherId")
	private String watcherId;

	/**
	 * Explicit null is the same as the default; callers must still handle a null list.
	 */
	@JsonField("checklists")
	private List<Checklist> checklists = null;

	public String getAcceptTime(){
		return acceptTime;
	}

	public String getAcceptTimeUtc(){
		return acceptTimeUtc;
	}

	public String getAcceptedUser(){
		return acceptedUser;
	}

	public String getAcceptedUserId(){
		return acceptedUserId;
	}

	public String getAssignedTime(){
		return assignedTime;
	}

	public String getAssignedTimeUtc(){
		return assignedTimeUtc;
	}

	public String getAssigneeId(){
		return assigneeId;
	}

	public String getAssigneeName(){
		return assigneeName;
	}

	public String getCategory(){
		return category;
	}

	public String getCategoryId(){
		return categoryId;
	}

	public String getChat(){
		return chat;
	}

	public String getChatId(){
		return chatId;
	}

	public String getChecklistId(){
		return checklistId;
	}

	public String getChecklistName(){
		return checklistName;
	}

	public String getChecklistSubmittedStatus(){
		return checklistSubmittedStatus;
	}

	public String getChecklistUserGroupId(){
		return checklistUserGroupId;
	}

	public List<Checklist> getChecklists(){
		return checklists;
	}

	public String getCompleteTime(){
		return completeTime;
	}

	public String getCompleteTimeUtc(){
		return completeTimeUtc;
	}

	public String getCreatedDate(){
		return createdDate;
	}

	public String getCreatedDateUtc(){
		return createdDateUtc;
	}

	public String getCreatedUser(){
		return createdUser;
	}

	public String getCreatedUserGroupId(){
		return createdUserGroupId;
	}

	public String getCreatedUserId(){
		return createdUserId;
	}

	public CurrentStatus getCurrentStatus() {
		return currentStatus;
	}

	public String getDetails(){
		return details;
	}

	public String getDueTime(){
		return dueTime;
	}

	public String getDueTimeUtc(){
		return dueTimeUtc;
	}

	public String getGuestCountry(){
		return guestCountry;
	}

	public String getGuestCountryCode(){
		return guestCountryCode;
	}

	public String getGuestId(){
		return guestId;
	}

	public String getGuestName(){
		return guestName;
	}

	public String getHasAccess(){
		return hasAccess;
	}

	public String getInternalChatId(){
		return internalChatId;
	}

	public String getIsParked(){
		return isParked;
	}

	public String getLocationId(){
		return locationId;
	}

	public String getLocationName(){
		return locationName;
	}

	public String getLongForm(){
		return longForm;
	}

	public String getMaximoRequest() {
		return maximoRequest;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public String getOccupancy(){
		return occupancy;
	}

	public String getOldCreatedDate(){
		return oldCreatedDate;
	}

	public String getParentRequestId(){
		return parentRequestId;
	}

	public String getParkSentForApproval(){
		return parkSentForApproval;
	}

	public String getPriorityId(){
		return priorityId;
	}

	public String getPriorityName(){
		return priorityName;
	}

	public Object getQty(){
		return qty;
	}

	public String getRequestId(){
		return requestId;
	}

	public String getRequestType(){
		return requestType;
	}

	public Object getRequestVia(){
		return requestVia;
	}

	public String getRoomNo(){
		return roomNo;
	}

	public String getServiceArea(){
		return serviceArea;
	}

	public String getServiceAreaId(){
		return serviceAreaId;
	}

	public String getServiceStandardId(){
		return serviceStandardId;
	}

	public String getServiceStandardTime(){
		return serviceStandardTime;
	}

	public String getStatus(){
		return status;
	}

	public String getSubject(){
		return subject;
	}

	public String getTimeLeft(){
		return timeLeft;
	}

	public String getTimeZone(){
		return timeZone;
	}

	public String getWatcherId(){
		return watcherId;
	}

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

	public void setCurrentStatus(CurrentStatus currentStatus) {
		this.currentStatus = currentStatus;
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

	public void setGuestCountry(String guestCountry) {
		this.guestCountry = guestCountry;
	}

	public void setGuestCountryCode(String guestCountryCode) {
		this.guestCountryCode = guestCountryCode;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public void setHasAccess(String hasAccess) {
		this.hasAccess = hasAccess;
	}

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLongForm(String longForm) {
		this.longForm = longForm;
	}

	public void setMaximoRequest(String maximoRequest) {
		this.maximoRequest = maximoRequest;
	}

	public void setOldCreatedDate(String oldCreatedDate) {
		this.oldCreatedDate = oldCreatedDate;
	}

	public void setParentRequestId(String parentRequestId) {
		this.parentRequestId = parentRequestId;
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

	public void setQty(Object qty) {
		this.qty = qty;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setRequestVia(Object requestVia) {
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
	 * Leaves out isParked, metadata, occupancy, guest fields, watcherId, hasAccess, longForm,
	 * maximoRequest, parentRequestId, parkSentForApproval, currentStatus and checklists, so logs
	 * do not show them. The label says DataItem, not this class's name.
	 */
	@Override
	public String toString() {
		return "DataItem{" + "priorityName = '" + priorityName + '\'' + ",chatId = '" + chatId + '\''
				+ ",assignedTimeUtc = '" + assignedTimeUtc + '\'' + ",subject = '" + subject + '\''
				+ ",requestVia = '" + requestVia + '\'' + ",oldCreatedDate = '" + oldCreatedDate + '\''
				+ ",acceptTimeUtc = '" + acceptTimeUtc + '\'' + ",priorityId = '" + priorityId + '\''
				+ ",guestName = '" + guestName + '\'' + ",checklistSubmittedStatus = '" + checklistSubmittedStatus + '\''
				+ ",acceptedUserId = '" + acceptedUserId + '\'' + ",acceptedUser = '" + acceptedUser + '\''
				+ ",assigneeName = '" + assigneeName + '\'' + ",checklistName = '" + checklistName + '\''
				+ ",requestId = '" + requestId + '\'' + ",locationId = '" + locationId + '\'' + ",createdDateUtc = '"
				+ createdDateUtc + '\'' + ",details = '" + details + '\'' + ",createdUserGroupId = '"
				+ createdUserGroupId + '\'' + ",serviceAreaId = '" + serviceAreaId + '\'' + ",timeLeft = '" + timeLeft
				+ '\'' + ",createdUser = '" + createdUser + '\'' + ",assignedTime = '" + assignedTime + '\''
				+ ",completeTimeUtc = '" + completeTimeUtc + '\'' + ",locationName = '" + locationName + '\''
				+ ",createdUserId = '" + createdUserId + '\'' + ",requestType = '" + requestType + '\''
				+ ",roomNo = '" + roomNo + '\'' + ",serviceArea = '" + serviceArea + '\'' + ",acceptTime = '"
				+ acceptTime + '\'' + ",timeZone = '" + timeZone + '\'' + ",completeTime = '" + completeTime + '\''
				+ ",dueTime = '" + dueTime + '\'' + ",assigneeId = '" + assigneeId + '\''
				+ ",checklistViewStatus = '" + checklistViewStatus + '\'' + ",createdDate = '" + createdDate + '\''
				+ ",serviceStandardId = '" + serviceStandardId + '\'' + ",chat = '" + chat + '\'' + ",dueTimeUtc = '"
				+ dueTimeUtc + '\'' + ",qty = '" + qty + '\'' + ",checkList = '" + checkList + '\''
				+ ",internalChatId = '" + internalChatId + '\'' + ",checklistUserGroupId = '" + checklistUserGroupId
				+ '\'' + ",serviceStandardTime = '" + serviceStandardTime + '\'' + ",category = '" + category + '\''
				+ ",checklistId = '" + checklistId + '\'' + ",categoryId = '" + categoryId + '\'' + ",status = '"
				+ status + '\'' + "}";
	}
}
