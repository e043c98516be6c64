package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items;

import java.io.Serializable;

import qe.c_2;

/**
 * Payload holding a single handoverLog, a message and a numeric status code.
 */
public class Result implements Serializable {

	@c_2("handoverLog")
	private HandoverLog handoverLog;

	@c_2("message")
	private String message;

	/**
	 * A primitive int, so it reads 0 when statusCode is absent and cannot be told apart from a
	 * sent 0.
	 */
	@c_2("statusCode")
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
