/*
 * Middle layer of the area-details reply: wraps Data with statusCode and message, and unlike the
 * other Result classes every field here has a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {


	/**
	 * statusCode is a String here, not an int as in the other Result classes; Gson stores a JSON
	 * 200 as "200", so compare with "200".equals rather than ==.
	 */
	@SerializedName("statusCode")
	private String statusCode;

	@SerializedName("data")
	private Data data;

	@SerializedName("message")
	private String message;

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}


	public String getStatusCode() {
		return statusCode;
	}

	public void setData(Data data) {
		this.data = data;
	}


	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return
				"Result{" +
						"data = '" + data + '\'' +
						",message = '" + message + '\'' +
						",statusCode = '" + statusCode + '\'' +
						"}";
	}
}
