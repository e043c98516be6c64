/*
 * Inner body of the path-list reply, holding a message, a status code and the PathListItemAPI
 * list. The list is null when data is absent, and the status is 0 when statusCode is absent.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("message")
	private String message;

	@SerializedName("statusCode")
	private int statusCode;

	@SerializedName("data")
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
