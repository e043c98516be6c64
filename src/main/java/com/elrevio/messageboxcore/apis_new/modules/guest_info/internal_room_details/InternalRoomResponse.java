/*
 * Top-level Gson shape of this reply: a result object plus status and version strings. There are
 * no setters, so only deserialization fills these fields, and absent keys stay null.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class InternalRoomResponse implements Serializable {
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
