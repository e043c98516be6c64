package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history;

import java.io.Serializable;

import json.JsonField;

/**
 * One request record in the asset history list; every value, including ids, cost and dates, is
 * kept as a raw string with no parsing.
 */
public class AssetsHistoryDataItem implements Serializable{

	@JsonField("assetCode")
	private String assetCode;

	@JsonField("assetCost")
	private String assetCost;

	@JsonField("assetDescription")
	private String assetDescription;

	@JsonField("assetId")
	private String assetId;

	@JsonField("categoryId")
	private String categoryId;

	@JsonField("categoryName")
	private String categoryName;

	@JsonField("closedTime")
	private String closedTime;

	@JsonField("createdDate")
	private String createdDate;

	@JsonField("details")
	private String details;

	@JsonField("dueDate")
	private String dueDate;

	@JsonField("faultCode")
	private String faultCode;

	@JsonField("faultCodeId")
	private String faultCodeId;

	@JsonField("frequency")
	private String frequency;

	@JsonField("priorityId")
	private String priorityId;

	@JsonField("priorityName")
	private String priorityName;

	@JsonField("remarks")
	private String remarks;

	@JsonField("requestFrom")
	private String requestFrom;

	@JsonField("requestId")
	private String requestId;

	@JsonField("requestType")
	private String requestType;

	@JsonField("serviceArea")
	private String serviceArea;

	@JsonField("serviceAreaId")
	private String serviceAreaId;

	@JsonField("serviceStandardTime")
	private String serviceStandardTime;

	@JsonField("serviceStandardTimeUnit")
	private String serviceStandardTimeUnit;

	@JsonField("status")
	private String status;

	@JsonField("subject")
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
	 * Details and remarks are the only fields with setters, so callers can replace these two texts
	 * after binding while everything else stays as received.
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
