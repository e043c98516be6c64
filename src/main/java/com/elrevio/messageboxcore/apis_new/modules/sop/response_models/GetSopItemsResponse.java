package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;

import json.JsonField;

/**
 * Top-level SOP items response. It has getters only, so its fields can be set only by the
 * JsonField mapping, and a missing "result" key leaves getResult() null.
 */
public class GetSopItemsResponse implements Serializable {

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
