/*
 * Top-level envelope for an assets-history reply: Gson fills result, status and version from the
 * matching JSON keys, and the getters return them unchecked, so absent keys yield null.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AssetsHistoryResponse implements Serializable{

	@SerializedName("result")
	private Result result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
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
