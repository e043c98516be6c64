package com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list;

import java.io.Serializable;

import qe.c_2;

/**
 * Read-only path entry. mapped is kept as a String, not a boolean, so callers must compare its
 * text themselves.
 */
public class PathListItemAPI implements Serializable {

	@c_2("mapped")
	private String mapped;

	@c_2("pathId")
	private String pathId;

	@c_2("id")
	private String id;

	@c_2("pathName")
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
