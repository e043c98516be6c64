package com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only envelope around the log-book Result. result may be null.
 */
public class LogBookReqestsResponse implements Serializable {

	@SerializedName("result")
	private Result result;

	@SerializedName("version")
	private String version;

	@SerializedName("status")
	private String status;

	public Result getResult(){
		return result;
	}

	public String getVersion(){
		return version;
	}

	public String getStatus(){
		return status;
	}
}
