package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date;

import java.io.Serializable;

import qe.c_2;

/**
 * Top-level envelope for the log-date call; the payload sits under result and status and version
 * are kept as plain strings.
 */
public class HkLogDateResponse implements Serializable {

	@c_2("result")
	private Result result;

	@c_2("status")
	private String status;

	@c_2("version")
	private String version;

	public Result getResult(){
		return result;
	}

	public String getStatus(){
		return status;
	}

	public String getVersion(){
		return version;
	}
}
