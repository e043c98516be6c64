/*
 * Top-level Gson target for the user-details reply: status and version sit beside the nested
 * Result, so callers reach the location through getResult().getUserLocationData().
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserDetailsResponse implements Serializable {

	/**
	 * Resolves to the Result class in this same package, not to the classes of that name in the
	 * guest packages.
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
