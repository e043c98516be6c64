package com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list;

import java.io.Serializable;

import qe.c_2;

/**
 * Read-only wrapper. It has no setters, so instances only get values from outside the shown
 * accessors.
 */
public class HkPathListResponse implements Serializable {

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
