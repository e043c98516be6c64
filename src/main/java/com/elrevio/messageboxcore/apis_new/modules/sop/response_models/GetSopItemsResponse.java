/*
 * Top-level Gson envelope of the SOP items response, wrapping the Result payload with status and
 * version strings; there are no setters, so values come only from deserialization.
 */
package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GetSopItemsResponse implements Serializable {

	@SerializedName("result")
	private Result result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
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
