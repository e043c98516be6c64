package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Response payload for the log-date lookup; each field is filled from the JSON key named in its
 * SerializedName annotation and stays null when that key is absent.
 */
public class Data implements Serializable{

	@SerializedName("logDates")
	private ArrayList<LogDatesItem> logDates;

	@SerializedName("logId")
	private String logId;

	@SerializedName("logName")
	private String logName;

	/**
	 * Returns the list as held, so callers share and can change it; null when the response has no
	 * logDates.
	 */
	public ArrayList<LogDatesItem> getLogDates(){
		return logDates;
	}

	public String getLogId(){
		return logId;
	}

	public String getLogName(){
		return logName;
	}
}
