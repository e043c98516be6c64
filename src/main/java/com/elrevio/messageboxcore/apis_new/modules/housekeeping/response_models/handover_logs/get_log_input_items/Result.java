/*
 * Result block of the log-input-items response. statusCode is a primitive int, so an absent key
 * leaves it 0 rather than null, while handoverLog and message stay null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("handoverLog")
	private HandoverLog handoverLog;

	@SerializedName("message")
	private String message;

	@SerializedName("statusCode")
	private int statusCode;

	public HandoverLog getHandoverLog(){
		return handoverLog;
	}

	public String getMessage(){
		return message;
	}

	public int getStatusCode(){
		return statusCode;
	}
}
