package com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests;

import java.io.Serializable;

import qe.c_2;

import encoding.StringEncoder;

/**
 * Log-book entry. Every field is read-only except currentStatus, which is the only one with a
 * setter and the only one not typed as String.
 */
public class LogBookItem implements Serializable {

	@c_2("serviceAreaId")
	private String serviceAreaId;

	@c_2("createdUserId")
	private String createdUserId;

	@c_2("status")
	private String status;

	@c_2("categoryId")
	private String categoryId;

	@c_2("lostFoundType")
	private String lostFoundType;

	@c_2("serviceArea")
	private String serviceArea;

	@c_2("locationId")
	private String locationId;

	@c_2("categoryName")
	private String categoryName;

	/**
	 * Kept as raw text. No date parsing happens here, so ordering or comparing entries by this
	 * value is left to the caller.
	 */
	@c_2("createdDate")
	private String createdDate;

	@c_2("serviceStandardId")
	private String serviceStandardId;

	@c_2("createdUserGroupId")
	private String createdUserGroupId;

	@c_2("requestType")
	private String requestType;

	@c_2("requestDesc")
	private String requestDesc;

	@c_2("requestOwner")
	private String requestOwner;

	@c_2("requestId")
	private String requestId;

	@c_2("internalChatId")
	private String internalChatId;

	@c_2("requestItem")
	private String requestItem;

	@c_2("locationName")
	private String locationName;

	/**
	 * Both chatId and internalChatId are kept. Nothing here links or checks one against the other.
	 */
	@c_2("chatId")
	private String chatId;

	/**
	 * Typed as StringEncoder rather than String, unlike the status field. Keep this type in step
	 * with whatever code produces and reads it.
	 */
	@c_2("currentStatus")
	private StringEncoder currentStatus;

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

	public StringEncoder getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(StringEncoder currentStatus) {
		this.currentStatus = currentStatus;
	}
}
