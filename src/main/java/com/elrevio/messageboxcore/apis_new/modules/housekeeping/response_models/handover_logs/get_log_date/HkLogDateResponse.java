/*
 * Top-level envelope of the log-date response: Gson fills result, status and version from the JSON
 * keys of the same names, and leaves any absent one null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HkLogDateResponse implements Serializable {

	@SerializedName("result")
	private Result result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	public Result getResult(){
		return result;
	}

	public String getStatus(){
		return status;
	}

	public String getVersion(){
		return version;
	}
}
