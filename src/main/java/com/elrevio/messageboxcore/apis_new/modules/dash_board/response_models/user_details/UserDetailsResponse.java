package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details;

import java.io.Serializable;

import qe.c_2;

/**
 * Top level of the user details response; the payload sits under "result", with status and version
 * as plain strings beside it.
 */
public class UserDetailsResponse implements Serializable {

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
