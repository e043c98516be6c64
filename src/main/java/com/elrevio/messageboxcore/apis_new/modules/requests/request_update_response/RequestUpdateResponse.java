package com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response;

import java.io.Serializable;

import annotations.JsonField;

/**
 * Top-level envelope of a request update: result, status and version.
 */
public class RequestUpdateResponse implements Serializable {

	@JsonField("result")
	private RequestUpdateChatResult result;

	/**
	 * status is a string, separate from the int statusCode inside the result.
	 */
	@JsonField("status")
	private String status;

	@JsonField("version")
	private String version;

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
