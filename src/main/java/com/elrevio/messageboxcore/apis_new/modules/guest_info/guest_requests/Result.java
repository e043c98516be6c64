/*
 * Holds one guest service request reply decoded by Gson: a count, a message, a status code and the
 * list of ServiceRequest entries. The fields are boxed Integer and String, so any key missing from
 * the JSON leaves null rather than zero.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_requests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@Expose
	@SerializedName("count")
	private Integer count;

	@Expose
	@SerializedName("message")
	private String message;

	@Expose
	@SerializedName("statusCode")
	private Integer statusCode;

	/**
	 * Starts as null and stays null when the reply has no serviceRequest key. When the key is
	 * present, Gson fills it with an ArrayList, which keeps the whole object Java-serializable.
	 */
	@Expose
	@SerializedName("serviceRequest")
	private List<ServiceRequest> serviceRequest = null;

	public Integer getCount() {
		return count;
	}

	public String getMessage() {
		return message;
	}

	public List<ServiceRequest> getServiceRequest() {
		return serviceRequest;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setServiceRequest(List<ServiceRequest> serviceRequest) {
		this.serviceRequest = serviceRequest;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}


}
