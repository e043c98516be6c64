package com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests;

import java.io.Serializable;

import qe.c_2;

/**
 * Read-only envelope around the log-book Result. result may be null.
 */
public class LogBookReqestsResponse implements Serializable {

	@c_2("result")
	private Result result;

	@c_2("version")
	private String version;

	@c_2("status")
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
