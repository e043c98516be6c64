/*
 * Top-level path-list reply: Gson fills the nested Result plus the version and status strings, and
 * callers reach the path items through getResult.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HkPathListResponse implements Serializable {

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
