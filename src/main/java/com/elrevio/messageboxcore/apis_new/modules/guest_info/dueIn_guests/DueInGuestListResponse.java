/*
 * Top-level Gson target for the due-in guest reply: status and version wrap a Result whose
 * getGuestList gives the DueInGuestListItem rows.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DueInGuestListResponse implements Serializable {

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
