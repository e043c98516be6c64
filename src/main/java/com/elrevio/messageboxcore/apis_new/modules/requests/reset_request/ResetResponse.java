/*
 * Envelope of a reset-request reply, holding a nested result plus status and version strings. Gson
 * fills them by reflection because no setters exist.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.reset_request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ResetResponse implements Serializable {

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
