package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * One dated entry whose logEntryData is typed, unlike LogDatesItem, which holds plain Object
 * values.
 */
public class LogItemsList implements Serializable{

	@c_2("createdAt")
	private String createdAt;

	@c_2("date")
	private String date;

	@c_2("entryId")
	private String entryId;

	@c_2("logEntryData")
	private List<LogEntryDataItem> logEntryData;

	@c_2("userName")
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
