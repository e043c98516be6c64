package com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * Fault-code list result. statusCode is a primitive and reads 0 when unset, while faultCodes stays
 * null rather than empty.
 */
public class Result implements Serializable {

	@c_2("message")
	private String message;

	@c_2("statusCode")
	private int statusCode;

	@c_2("faultCodes")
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
