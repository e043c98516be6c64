/*
 * Models one request in a review-request reply as 62 fields, almost all strings, that Gson fills
 * from the JSON keys named in the annotations. Alongside them sit a nested CurrentStatus, a
 * Metadata object and a list of Checklist objects. Times, ids, counts and flags are mostly kept as
 * the raw text the server sends, so any parsing, comparison or arithmetic falls to the caller.
 * Plain getters and setters give access, though three fields have only a getter. toString renders
 * a fixed subset of the fields for logging.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.review_requests;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor, so any key missing from the
 * JSON leaves its field at its Java default: null for object fields and false for the two
 * booleans.
 */
public class ReviewRequestItem implements Serializable {

	/**
	 * Each time comes as a pair: a local string and a matching Utc string. Both are stored as
	 * received, and neither is derived from the other, so a setter for one leaves its partner
	 * unchanged.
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

	/**
	 * Ids such as category, location, service area, priority and service standard are kept as
	 * strings beside their display names. Nothing here checks that an id and its name match.
	 */
	@SerializedName("category")
	private String category;

	@SerializedName("categoryId")
	private String categoryId;

	@SerializedName("chat")
	private String chat;

	@SerializedName("chatId")
	private String chatId;

	/**
	 * This boolean (key checkList) is separate from the checklists list declared last, and because
	 * JSON keys are case-sensitive the two never collide. Gson also accepts a quoted string here
	 * and parses it with Boolean.parseBoolean, so "TRUE" gives true and any other text gives
	 * false.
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
	 * Follows the same boolean rules as checkList, and a missing key reads as false.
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

	/**
	 * Nested object read from the currentStatus key. It is null when the key is absent, so callers
	 * of getCurrentStatus must check before reading its label or color code.
	 */
	@SerializedName("currentStatus")
	private CurrentStatus currentStatus;

	@SerializedName("details")
	private String details;

	@SerializedName("dueTime")
	private String dueTime;

	@SerializedName("dueTimeUtc")
	private String dueTimeUtc;

	@SerializedName("guestCountry")
	private String guestCountry;

	@SerializedName("guestCountryCode")
	private String guestCountryCode;

	/**
	 * The guest fields are plain strings, and only guestName appears in toString.
	 */
	@SerializedName("guestId")
	private String guestId;

	@SerializedName("guestName")
	private String guestName;

	/**
	 * Kept as a string even though it reads like a flag. A JSON true arrives as the text "true",
	 * so callers comparing it must match the server's exact spelling.
	 */
	@SerializedName("hasAccess")
	private String hasAccess;

	@SerializedName("internalChatId")
	private String internalChatId;

	/**
	 * String-typed flag with no setter, so only Gson fills it. getIsParked returns text, so
	 * callers must compare strings rather than test a boolean.
	 */
	@SerializedName("isParked")
	private String isParked;

	@SerializedName("locationId")
	private String locationId;

	@SerializedName("locationName")
	private String locationName;

	@SerializedName("longForm")
	private String longForm;

	@SerializedName("maximoRequest")
	private String maximoRequest;

	/**
	 * The field name differs from the JSON key metaData. Gson matches on the annotation, so this
	 * field is filled only when the key is spelled exactly metaData. There is no setter.
	 */
	@SerializedName("metaData")
	private Metadata metadata;

	/**
	 * There is no setter, so reflective access by Gson is the only writer.
	 */
	@SerializedName("occupancy")
	private String occupancy;

	/**
	 * Independent of createdDate. It is filled only from the oldCreatedDate key and is never
	 * copied from createdDate here.
	 */
	@SerializedName("oldCreatedDate")
	private String oldCreatedDate;

	/**
	 * Null when the key is absent. Nothing in this class resolves the id to another item.
	 */
	@SerializedName("parentRequestId")
	private String parentRequestId;

	@SerializedName("parkSentForApproval")
	private String parkSentForApproval;

	@SerializedName("priorityId")
	private String priorityId;

	@SerializedName("priorityName")
	private String priorityName;

	/**
	 * Declared as Object, so Gson picks the Java type from the JSON token. A number becomes a
	 * Double (2 reads as 2.0), a string stays a String, an object becomes a Map and an array
	 * becomes a List.
	 */
	@SerializedName("qty")
	private Object qty;

	@SerializedName("requestId")
	private String requestId;

	@SerializedName("requestType")
	private String requestType;

	/**
	 * Also declared as Object, so it follows the same Gson typing rules as qty.
	 */
	@SerializedName("requestVia")
	private Object requestVia;

	/**
	 * A JSON number here is stored as its literal text, so 105 becomes "105".
	 */
	@SerializedName("roomNo")
	private String roomNo;

	@SerializedName("serviceArea")
	private String serviceArea;

	@SerializedName("serviceAreaId")
	private String serviceAreaId;

	@SerializedName("serviceStandardId")
	private String serviceStandardId;

	/**
	 * Durations arrive as text and the class does no arithmetic, so a caller comparing timeLeft
	 * with serviceStandardTime must parse both first.
	 */
	@SerializedName("serviceStandardTime")
	private String serviceStandardTime;

	/**
	 * Separate from currentStatus: this plain string comes from the status key, and setting one
	 * leaves the other unchanged.
	 */
	@SerializedName("status")
	private String status;

	@SerializedName("subject")
	private String subject;

	@SerializedName("timeLeft")
	private String timeLeft;

	/**
	 * Held as text only. The class never applies it to the local time strings.
	 */
	@SerializedName("timeZone")
	private String timeZone;

	@SerializedName("watcherId")
	private String watcherId;

	/**
	 * The explicit null matches the Java default. Gson replaces it only when the key is present,
	 * and an empty JSON array yields an empty list, so callers must handle both null and empty.
	 */
	@SerializedName("checklists")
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

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this item.
	 */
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

	/**
	 * Returns the nested object as parsed, or null when metaData was absent.
	 */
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

	/**
	 * The return type is Object, so check it with instanceof before casting. A cast to Integer
	 * fails on the Double that Gson produces for a JSON number.
	 */
	public Object getQty(){
		return qty;
	}

	public String getRequestId(){
		return requestId;
	}

	public String getRequestType(){
		return requestType;
	}

	/**
	 * Follows the same Object rules as getQty.
	 */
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

	/**
	 * Reports the checkList key, not whether getChecklists is non-empty. The two come from
	 * separate keys and nothing here keeps them in agreement.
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

	/**
	 * Changing this flag does not touch the checklists list.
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

	/**
	 * Stores the given list reference as is. Passing null clears it, and later changes to the
	 * caller's list are seen here.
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

	/**
	 * Changes only the local string, so set createdDateUtc separately to keep the pair in step.
	 */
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

	/**
	 * Accepts any object, and toString prints whatever that object's own toString returns.
	 */
	public void setQty(Object qty) {
		this.qty = qty;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	/**
	 * Accepts any object, just as setQty does.
	 */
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
	 * Builds a one-line text form labelled DataItem from 48 of the 62 fields in a fixed order. It
	 * leaves out currentStatus, metadata, checklists, guestId, guestCountry, guestCountryCode,
	 * hasAccess, isParked, occupancy, watcherId, longForm, maximoRequest, parentRequestId and
	 * parkSentForApproval.
	 */
	@Override
	public String toString() {
		// String concatenation turns null into the text null and a boolean into true or false. A
		// fresh item therefore prints priorityName = 'null' and checkList = 'false', and a
		// Gson-parsed qty of 2 prints as qty = '2.0'.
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
