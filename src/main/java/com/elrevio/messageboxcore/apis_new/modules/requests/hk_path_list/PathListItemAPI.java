/*
 * One path entry from the path-list reply, with getters only, so it is read-only once Gson has
 * filled it.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PathListItemAPI implements Serializable {

	/**
	 * Whatever the server sends for mapped stays a string, so compare it as text.
	 */
	@SerializedName("mapped")
	private String mapped;

	@SerializedName("pathId")
	private String pathId;

	@SerializedName("id")
	private String id;

	@SerializedName("pathName")
	private String pathName;

	public String getMapped(){
		return mapped;
	}

	public String getPathId(){
		return pathId;
	}

	public String getId(){
		return id;
	}

	public String getPathName(){
		return pathName;
	}
}
