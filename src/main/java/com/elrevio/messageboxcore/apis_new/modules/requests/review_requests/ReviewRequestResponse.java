/*
 * Top-level envelope of a review-request reply. Gson reads result into a ReviewRequestResult and
 * keeps status and version as strings, with plain getters and setters for access.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.review_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ReviewRequestResponse implements Serializable {

	@SerializedName("result")
	private ReviewRequestResult result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	public ReviewRequestResult getResult(){
		return result;
	}

	public String getStatus(){
		return status;
	}

	public String getVersion(){
		return version;
	}

	public void setResult(ReviewRequestResult result) {
		this.result = result;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Embeds result through its own toString, so the output nests whatever that class prints,
		// and a null result shows as 'null'. The fields print in the order result, version,
		// status.
		return "ReviewRequestResponse{" + "result = '" + result + '\'' + ",version = '" + version + '\''
				+ ",status = '" + status + '\'' + "}";
	}
}
