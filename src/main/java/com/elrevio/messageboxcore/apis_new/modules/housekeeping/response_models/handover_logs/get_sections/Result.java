/*
 * Result block of the sections response. count and statusCode are primitive ints that read as 0
 * when absent, and count is parsed on its own, so nothing here ties it to the size of handoverLog.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("count")
	private int count;

	@SerializedName("handoverLog")
	private ArrayList<HandoverLogItem> handoverLog;

	@SerializedName("message")
	private String message;

	@SerializedName("statusCode")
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
