/*
 * One row of an asset's request history, as Gson binds it from the "data" array of an
 * assets-history reply. Every field, including ids, cost, dates and times, is a String copied
 * unchanged from the JSON, so no number or date parsing happens here. Only details and remarks can
 * be changed after parsing, through the two setters at the end; every other field is read-only.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AssetsHistoryDataItem implements Serializable{

	@SerializedName("assetCode")
	private String assetCode;

	/**
	 * Kept as text, so any currency symbol, separators or decimals arrive exactly as the server
	 * formats them and need parsing before any arithmetic.
	 */
	@SerializedName("assetCost")
	private String assetCost;

	@SerializedName("assetDescription")
	private String assetDescription;

	@SerializedName("assetId")
	private String assetId;

	@SerializedName("categoryId")
	private String categoryId;

	@SerializedName("categoryName")
	private String categoryName;

	/**
	 * Date and time fields stay raw strings whose format is whatever the server sends, and a
	 * missing key leaves them null.
	 */
	@SerializedName("closedTime")
	private String closedTime;

	@SerializedName("createdDate")
	private String createdDate;

	@SerializedName("details")
	private String details;

	@SerializedName("dueDate")
	private String dueDate;

	@SerializedName("faultCode")
	private String faultCode;

	@SerializedName("faultCodeId")
	private String faultCodeId;

	@SerializedName("frequency")
	private String frequency;

	@SerializedName("priorityId")
	private String priorityId;

	@SerializedName("priorityName")
	private String priorityName;

	@SerializedName("remarks")
	private String remarks;

	@SerializedName("requestFrom")
	private String requestFrom;

	@SerializedName("requestId")
	private String requestId;

	@SerializedName("requestType")
	private String requestType;

	@SerializedName("serviceArea")
	private String serviceArea;

	@SerializedName("serviceAreaId")
	private String serviceAreaId;

	/**
	 * Read together with serviceStandardTimeUnit: this field holds the amount, and the next field
	 * holds the unit it is counted in.
	 */
	@SerializedName("serviceStandardTime")
	private String serviceStandardTime;

	@SerializedName("serviceStandardTimeUnit")
	private String serviceStandardTimeUnit;

	@SerializedName("status")
	private String status;

	@SerializedName("subject")
	private String subject;

	public String getAssetCode(){
		return assetCode;
	}

	public String getAssetCost() {
		return assetCost;
	}

	public String getAssetDescription(){
		return assetDescription;
	}

	public String getAssetId(){
		return assetId;
	}

	public String getCategoryId(){
		return categoryId;
	}

	public String getCategoryName(){
		return categoryName;
	}

	public String getClosedTime(){
		return closedTime;
	}

	public String getCreatedDate(){
		return createdDate;
	}

	public String getDetails(){
		return details;
	}

	public String getDueDate(){
		return dueDate;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public String getFaultCodeId(){
		return faultCodeId;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getPriorityId() {
		return priorityId;
	}

	public String getPriorityName(){
		return priorityName;
	}

	public String getRemarks(){
		return remarks;
	}

	public String getRequestFrom(){
		return requestFrom;
	}

	public String getRequestId(){
		return requestId;
	}

	public String getRequestType(){
		return requestType;
	}

	public String getServiceArea(){
		return serviceArea;
	}

	public String getServiceAreaId(){
		return serviceAreaId;
	}

	public String getServiceStandardTime() {
		return serviceStandardTime;
	}

	public String getServiceStandardTimeUnit() {
		return serviceStandardTimeUnit;
	}

	public String getStatus(){
		return status;
	}

	public String getSubject(){
		return subject;
	}

	/**
	 * One of only two mutators; it overwrites the parsed details text in place and leaves every
	 * other field as Gson set it.
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
