package com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests;

import java.io.Serializable;

import qe.c_2;

/**
 * Top level of the due-in guest list response, with the list itself under result.guest_list.
 */
public class DueInGuestListResponse implements Serializable {

	@c_2("result")
	private Result result;

	@c_2("status")
	private String status;

	@c_2("version")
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
