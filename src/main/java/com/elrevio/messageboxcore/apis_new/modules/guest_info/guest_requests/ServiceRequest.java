/*
 * Carries one service request as Gson reads it from JSON. Every field is a String bound to the key
 * named in its @SerializedName, and each getter and setter pair only reads or replaces that one
 * value. Times, ids, priority and status arrive as raw text with no parsing or checks here, so a
 * caller that needs a date or a number must convert the value itself. Because every field is a
 * String, Java serialization of an instance needs nothing more.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_requests;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO class representing a single Service Request json object
 */
public class ServiceRequest implements Serializable {

	@Expose
	@SerializedName("acceptTime")
	private String acceptTime;

	/**
	 * The accepted* name parts are separate keys and nothing here joins them, so a display name
	 * must be built from first and last name by the caller.
	 */
	@Expose
	@SerializedName("acceptedFirstName")
	private String acceptedFirstName;

	@Expose
	@SerializedName("acceptedLastName")
	private String acceptedLastName;


	@Expose
	@SerializedName("acceptedUserId")
	private String acceptedUserId;


	@Expose
	@SerializedName("acceptedUserName")
	private String acceptedUserName;


	/**
	 * On the assigned side only a first name, a user id and a time are carried; there is no
	 * assigned last name or user name key.
	 */
	@Expose
	@SerializedName("assignedFirstName")
	private String assignedFirstName;


	@Expose
	@SerializedName("assignedTime")
	private String assignedTime;


	@Expose
	@SerializedName("assignedUserId")
	private String assignedUserId;


	/**
	 * categoryId and categoryName are set independently. setCategoryId leaves categoryName as it
	 * was, so code that changes one must keep the pair consistent itself. The same holds for the
	 * checklist, service area and service standard id and name pairs.
	 */
	@Expose
	@SerializedName("categoryId")
	private String categoryId;


	@Expose
	@SerializedName("categoryName")
	private String categoryName;


	/**
	 * chatId and internalChatId are two unrelated keys, and neither value is derived from the
	 * other.
	 */
	@Expose
	@SerializedName("chatId")
	private String chatId;


	@Expose
	@SerializedName("checklistId")
	private String checklistId;


	@Expose
	@SerializedName("checklistName")
	private String checklistName;


	@Expose
	@SerializedName("checklistStatus")
	private String checklistStatus;


	@Expose
	@SerializedName("checklistUsergroup")
	private String checklistUsergroup;


	/**
	 * closedTime, like every *Time field and createdDate, is kept as the text received, with no
	 * format fixed by this class. String.compareTo on two of them orders them by characters, not
	 * by time.
	 */
	@Expose
	@SerializedName("closedTime")
	private String closedTime;


	@Expose
	@SerializedName("companyId")
	private String companyId;


	@Expose
	@SerializedName("companyLocationId")
	private String companyLocationId;


	@Expose
	@SerializedName("completeTime")
	private String completeTime;


	@Expose
	@SerializedName("createdDate")
	private String createdDate;


	@Expose
	@SerializedName("createdUserId")
	private String createdUserId;


	@Expose
	@SerializedName("internalChatId")
	private String internalChatId;


	/**
	 * oldRequestId is only stored text; nothing here looks up or links the request it names.
	 */
	@Expose
	@SerializedName("oldRequestId")
	private String oldRequestId;


	@Expose
	@SerializedName("priority")
	private String priority;


	@Expose
	@SerializedName("requesType")
	private String requesType;


	@Expose
	@SerializedName("request")
	private String request;


	@Expose
	@SerializedName("requestId")
	private String requestId;


	@Expose
	@SerializedName("serviceArea")
	private String serviceArea;


	@Expose
	@SerializedName("serviceAreaId")
	private String serviceAreaId;

	@Expose
	@SerializedName("serviceStandardId")
	private String serviceStandardId;

	@Expose
	@SerializedName("serviceStandardName")
	private String serviceStandardName;

	/**
	 * serviceStandardTime and serviceStandardTimeUnit arrive as two strings. A time of 30 gives a
	 * different span for each unit, and this class never combines the two.
	 */
	@Expose
	@SerializedName("serviceStandardTime")
	private String serviceStandardTime;

	@Expose
	@SerializedName("serviceStandardTimeUnit")
	private String serviceStandardTimeUnit;

	/**
	 * status accepts any string; no fixed set of values is checked here.
	 */
	@Expose
	@SerializedName("status")
	private String status;


	@Expose
	@SerializedName("subject")
	private String subject;


	/**
	 * Each getter returns the stored reference, which is null when the key was absent or its JSON
	 * value was null.
	 */
	public String getAcceptTime() {
		return acceptTime;
	}

	public String getAcceptedFirstName() {
		return acceptedFirstName;
	}

	public String getAcceptedLastName() {
		return acceptedLastName;
	}

	public String getAcceptedUserId() {
		return acceptedUserId;
	}

	public String getAcceptedUserName() {
		return acceptedUserName;
	}

	public String getAssignedFirstName() {
		return assignedFirstName;
	}

	public String getAssignedTime() {
		return assignedTime;
	}

	public String getAssignedUserId() {
		return assignedUserId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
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

	public String getChecklistStatus() {
		return checklistStatus;
	}

	public String getChecklistUsergroup() {
		return checklistUsergroup;
	}

	public String getClosedTime() {
		return closedTime;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyLocationId() {
		return companyLocationId;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getCreatedUserId() {
		return createdUserId;
	}

	public String getInternalChatId() {
		return internalChatId;
	}

	public String getOldRequestId() {
		return oldRequestId;
	}

	public String getPriority() {
		return priority;
	}

	public String getRequesType() {
		return requesType;
	}

	public String getRequest() {
		return request;
	}

	public String getRequestId() {
		return requestId;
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

	public String getServiceStandardName() {
		return serviceStandardName;
	}

	public String getServiceStandardTime() {
		return serviceStandardTime;
	}

	public String getServiceStandardTimeUnit() {
		return serviceStandardTimeUnit;
	}

	public String getStatus() {
		return status;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Each setter stores its argument as is, null included, with no validation. A field set to
	 * null is left out of Gson output unless serializeNulls is enabled.
	 */
	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public void setAcceptedFirstName(String acceptedFirstName) {
		this.acceptedFirstName = acceptedFirstName;
	}

	public void setAcceptedLastName(String acceptedLastName) {
		this.acceptedLastName = acceptedLastName;
	}

	public void setAcceptedUserId(String acceptedUserId) {
		this.acceptedUserId = acceptedUserId;
	}

	public void setAcceptedUserName(String acceptedUserName) {
		this.acceptedUserName = acceptedUserName;
	}

	public void setAssignedFirstName(String assignedFirstName) {
		this.assignedFirstName = assignedFirstName;
	}

	public void setAssignedTime(String assignedTime) {
		this.assignedTime = assignedTime;
	}

	public void setAssignedUserId(String assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setChecklistId(String checklistId) {
		this.checklistId = checklistId;
	}

	public void setChecklistName(String checklistName) {
		this.checklistName = checklistName;
	}

	public void setChecklistStatus(String checklistStatus) {
		this.checklistStatus = checklistStatus;
	}

	public void setChecklistUsergroup(String checklistUsergroup) {
		this.checklistUsergroup = checklistUsergroup;
	}

	public void setClosedTime(String closedTime) {
		this.closedTime = closedTime;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyLocationId(String companyLocationId) {
		this.companyLocationId = companyLocationId;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setCreatedUserId(String createdUserId) {
		this.createdUserId = createdUserId;
	}

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setOldRequestId(String oldRequestId) {
		this.oldRequestId = oldRequestId;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setRequesType(String requesType) {
		this.requesType = requesType;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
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

	public void setServiceStandardName(String serviceStandardName) {
		this.serviceStandardName = serviceStandardName;
	}

	public void setServiceStandardTime(String serviceStandardTime) {
		this.serviceStandardTime = serviceStandardTime;
	}

	public void setServiceStandardTimeUnit(String serviceStandardTimeUnit) {
		this.serviceStandardTimeUnit = serviceStandardTimeUnit;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}


}
