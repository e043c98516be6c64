/*
 * Top-level Gson shape of the minibar rooms reply: a result object plus status and version
 * strings. With no setters, only deserialization fills them, and absent keys stay null.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MInibarRoomsResponse implements Serializable {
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
