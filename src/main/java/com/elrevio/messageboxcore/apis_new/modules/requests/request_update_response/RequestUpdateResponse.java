/*
 * Top-level envelope of a request-update reply. Gson reads the result key into a
 * RequestUpdateChatResult and keeps status and version as strings.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RequestUpdateResponse implements Serializable {

	@SerializedName("result")
	private RequestUpdateChatResult result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	/**
	 * Null when the reply has no result key, so check it before reading the status code or data.
	 */
	public RequestUpdateChatResult getResult(){
		return result;
	}

	public String getStatus(){
		return status;
	}

	public String getVersion(){
		return version;
	}

	public void setResult(RequestUpdateChatResult result) {
		this.result = result;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
