package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections;

import java.io.Serializable;

import qe.c_2;

/**
 * Envelope for the handover log sections call; the payload is read through getResult.
 */
public class GetHandoverLogSectionsResponse implements Serializable {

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
