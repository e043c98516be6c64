/*
 * Result block of the housekeeping-close response: a request id, a Data message, HousekeepingData
 * from the request_counts package, a checklist flag, two close-time strings, a message and a
 * status code. Every field has a getter and a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.request_counts.HousekeepingData;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
	/**
	 * requestId and statusCode are primitive ints, so a missing key reads as 0.
	 */
	@SerializedName("requestId")
	private int requestId;

	@SerializedName("data")
	private Data data;

	@SerializedName("housekeepingData")
	private HousekeepingData housekeepingData;

	/**
	 * Gson matches the JSON key isCheckList to this field, and an absent key leaves it false. The
	 * getter is named isIsCheckList because is is added in front of the field name.
	 */
	@SerializedName("isCheckList")
	private boolean isCheckList;

	/**
	 * closeTime and closeTimeUtc are kept as strings exactly as received; nothing here parses them
	 * or checks that they agree.
	 */
	@SerializedName("closeTime")
	private String closeTime;

	@SerializedName("message")
	private String message;

	@SerializedName("closeTimeUtc")
	private String closeTimeUtc;

	@SerializedName("statusCode")
	private int statusCode;

	public int getRequestId() {
		return requestId;
	}

	public Data getData() {
		return data;
	}

	public HousekeepingData getHousekeepingData() {
		return housekeepingData;
	}

	public boolean isIsCheckList() {
		return isCheckList;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public String getMessage() {
		return message;
	}

	public String getCloseTimeUtc() {
		return closeTimeUtc;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setHousekeepingData(HousekeepingData housekeepingData) {
		this.housekeepingData = housekeepingData;
	}

	public void setIsCheckList(boolean isCheckList) {
		this.isCheckList = isCheckList;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCloseTimeUtc(String closeTimeUtc) {
		this.closeTimeUtc = closeTimeUtc;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * The printed order differs from the field order, starting with housekeepingData and data.
	 * Every value is in single quotes, so a requestId of 5 prints as requestId = '5'.
	 */
	@Override
	public String toString(){
		return 
				"Result{" +
				"housekeepingData = '" + housekeepingData + '\'' +
				",data = '" + data + '\'' + 
				",requestId = '" + requestId + '\'' +
				",isCheckList = '" + isCheckList + '\'' +
				",closeTime = '" + closeTime + '\'' + 
				",message = '" + message + '\'' +
				",closeTimeUtc = '" + closeTimeUtc + '\'' + 
				",statusCode = '" + statusCode + '\'' +
				"}";
		}
}
