/*
 * Carries a fault-code lookup result: a message, a numeric status and the list of FaultCodeItem
 * entries, each set by Gson from the named JSON keys.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("message")
	private String message;

	@SerializedName("statusCode")
	private int statusCode;

	/**
	 * This is null, not empty, when the reply has no faultCodes key, so check it before iterating.
	 */
	@SerializedName("faultCodes")
	private List<FaultCodeItem> faultCodes;

	public String getMessage(){
		return message;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public List<FaultCodeItem> getFaultCodes(){
		return faultCodes;
	}

	public void setFaultCodes(List<FaultCodeItem> faultCodes) {
		this.faultCodes = faultCodes;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
