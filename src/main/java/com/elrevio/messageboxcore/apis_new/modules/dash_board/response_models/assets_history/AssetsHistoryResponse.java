package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history;

import java.io.Serializable;

import json.JsonField;

/**
 * Wrapper for the asset history reply; the payload sits under "result".
 */
public class AssetsHistoryResponse implements Serializable{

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
