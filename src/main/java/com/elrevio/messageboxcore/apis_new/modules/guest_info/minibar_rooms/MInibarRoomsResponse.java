package com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms;

import java.io.Serializable;

import json.JsonField;

/**
 * Read-only wrapper; its result type is the minibar_rooms Result, not the guest_requests one.
 */
public class MInibarRoomsResponse implements Serializable {
	@JsonField("result")
	private Result result;
	@JsonField("status")
	private String status;
	@JsonField("version")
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
