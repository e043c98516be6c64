/*
 * One log-book request row as Gson reads it from the reply: ids, names, type, description, owner,
 * chat ids and a creation date. Every field but currentStatus is kept as a string exactly as sent,
 * and absent keys leave fields null. All fields are read-only through getters except the current
 * status, which also has a setter so it can be changed after parsing.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.CurrentStatus;

/**
 * Java serialization of an item with a non-null status needs CurrentStatus, taken from the
 * review_requests package, to be serializable as well.
 */
public class LogBookItem implements Serializable {

	@SerializedName("serviceAreaId")
	private String serviceAreaId;

	@SerializedName("createdUserId")
	private String createdUserId;

	@SerializedName("status")
	private String status;

	@SerializedName("categoryId")
	private String categoryId;

	@SerializedName("lostFoundType")
	private String lostFoundType;

	@SerializedName("serviceArea")
	private String serviceArea;

	@SerializedName("locationId")
	private String locationId;

	@SerializedName("categoryName")
	private String categoryName;

	/**
	 * This is a raw string with no date parsing here, so callers must parse it in whatever format
	 * the server sends.
	 */
	@SerializedName("createdDate")
	private String createdDate;

	@SerializedName("serviceStandardId")
	private String serviceStandardId;

	@SerializedName("createdUserGroupId")
	private String createdUserGroupId;

	@SerializedName("requestType")
	private String requestType;

	@SerializedName("requestDesc")
	private String requestDesc;

	@SerializedName("requestOwner")
	private String requestOwner;

	@SerializedName("requestId")
	private String requestId;

	/**
	 * This is read independently of chatId under its own key, and either one may be null.
	 */
	@SerializedName("internalChatId")
	private String internalChatId;

	@SerializedName("requestItem")
	private String requestItem;

	@SerializedName("locationName")
	private String locationName;

	@SerializedName("chatId")
	private String chatId;

	/**
	 * An object (label, colour code, ...) rather than text, unlike the status field.
	 */
	@SerializedName("currentStatus")
	private CurrentStatus currentStatus;

	public String getServiceAreaId(){
		return serviceAreaId;
	}

	public String getCreatedUserId(){
		return createdUserId;
	}

	public String getStatus(){
		return status;
	}

	public String getCategoryId(){
		return categoryId;
	}

	public String getLostFoundType(){
		return lostFoundType;
	}

	public String getServiceArea(){
		return serviceArea;
	}

	public String getLocationId(){
		return locationId;
	}

	public String getCategoryName(){
		return categoryName;
	}

	public String getCreatedDate(){
		return createdDate;
	}

	public String getServiceStandardId(){
		return serviceStandardId;
	}

	public String getCreatedUserGroupId(){
		return createdUserGroupId;
	}

	public String getRequestType(){
		return requestType;
	}

	public String getRequestDesc(){
		return requestDesc;
	}

	public String getRequestOwner(){
		return requestOwner;
	}

	public String getRequestId(){
		return requestId;
	}

	public String getInternalChatId(){
		return internalChatId;
	}

	public String getRequestItem(){
		return requestItem;
	}

	public String getLocationName(){
		return locationName;
	}

	public String getChatId(){
		return chatId;
	}

	public CurrentStatus getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * This is the only setter in the class. It lets code replace the status after parsing without
	 * rebuilding the item, and passing null clears it.
	 */
	public void setCurrentStatus(CurrentStatus currentStatus) {
		this.currentStatus = currentStatus;
	}
}
