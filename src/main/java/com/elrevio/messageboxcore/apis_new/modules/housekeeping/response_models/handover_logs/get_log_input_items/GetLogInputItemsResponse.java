package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items;

import java.io.Serializable;

import qe.c_2;

/**
 * Envelope for the log input items call; the payload is read through getResult.
 */
public class GetLogInputItemsResponse implements Serializable {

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
