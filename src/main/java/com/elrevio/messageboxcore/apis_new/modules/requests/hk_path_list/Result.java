package com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * Path list result. data may be null, and statusCode defaults to 0 when unset.
 */
public class Result implements Serializable {

	@c_2("message")
	private String message;

	@c_2("statusCode")
	private int statusCode;

	@c_2("data")
	private List<PathListItemAPI> data;

	public String getMessage(){
		return message;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public List<PathListItemAPI> getData(){
		return data;
	}
}
