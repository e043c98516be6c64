/*
 * Gson target for a reopen reply that holds a nested Result plus status and version strings,
 * exposed only through getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.reopen;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ReopenResponse implements Serializable {

	/**
	 * Gson leaves this null when the reply has no result object.
	 */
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
