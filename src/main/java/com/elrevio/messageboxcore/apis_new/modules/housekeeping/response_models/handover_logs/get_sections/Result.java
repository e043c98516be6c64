package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections;

import java.io.Serializable;
import java.util.ArrayList;

import qe.c_2;

/**
 * Section list payload; count is read from its own key and is not derived from the list size.
 */
public class Result implements Serializable {

	/**
	 * Reads 0 when count is absent, because the field is a primitive int.
	 */
	@c_2("count")
	private int count;

	@c_2("handoverLog")
	private ArrayList<HandoverLogItem> handoverLog;

	@c_2("message")
	private String message;

	@c_2("statusCode")
	private int statusCode;

	public int getCount(){
		return count;
	}

	public ArrayList<HandoverLogItem> getHandoverLog(){
		return handoverLog;
	}

	public String getMessage(){
		return message;
	}

	public int getStatusCode(){
		return statusCode;
	}
}
