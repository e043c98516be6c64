/*
 * Wraps a status-update reply as a nested result plus status and version strings, all filled by
 * Gson through reflection.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_status_update;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * No setters exist, so only Gson or other reflective code fills the fields.
 */
public class RequestStatusUpdateResponse implements Serializable {

	@SerializedName("result")
	private Result result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	public Result getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}
}
