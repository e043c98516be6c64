package com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details;

import java.io.Serializable;

import json.JsonField;

/**
 * Read-only wrapper whose result type is the Result class of this same package.
 */
public class InternalRoomResponse implements Serializable {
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
