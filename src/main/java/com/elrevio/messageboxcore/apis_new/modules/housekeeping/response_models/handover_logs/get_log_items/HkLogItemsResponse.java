/*
 * Top-level envelope of the log-items response: Gson reads result, status and version from the
 * keys of the same names, and absent keys leave those fields null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HkLogItemsResponse implements Serializable {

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
