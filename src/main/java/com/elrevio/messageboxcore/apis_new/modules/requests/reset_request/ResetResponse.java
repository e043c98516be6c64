package com.elrevio.messageboxcore.apis_new.modules.requests.reset_request;

import java.io.Serializable;

import annotations.JsonField;

/**
 * Read-only envelope for a reset; result uses the Result type from this package.
 */
public class ResetResponse implements Serializable {

	@JsonField("result")
	private Result result;

	@JsonField("status")
	private String status;

	@JsonField("version")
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
