/*
 * One dated log entry in the log-items response. It uses the same JSON keys as LogDatesItem, but
 * its entry data is typed as LogEntryDataItem.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LogItemsList implements Serializable{

	@SerializedName("createdAt")
	private String createdAt;

	@SerializedName("date")
	private String date;

	@SerializedName("entryId")
	private String entryId;

	/**
	 * List is an interface, so Gson supplies its own concrete list and uses the declared element
	 * type to build each LogEntryDataItem.
	 */
	@SerializedName("logEntryData")
	private List<LogEntryDataItem> logEntryData;

	@SerializedName("userName")
	private String userName;

	public String getCreatedAt(){
		return createdAt;
	}

	public String getDate(){
		return date;
	}

	public String getEntryId(){
		return entryId;
	}

	public List<LogEntryDataItem> getLogEntryData(){
		return logEntryData;
	}

	public String getUserName(){
		return userName;
	}
}
