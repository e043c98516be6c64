/*
 * Top of the get-rooms response: a statusCode plus a list of DataItem groups, each holding paths
 * and their rooms.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("data")
	private List<DataItem> data;

	/**
	 * An int, so a reply without statusCode reads as 0 rather than null.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	public List<DataItem> getData(){
		return data;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public void setData(List<DataItem> data) {
		this.data = data;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * For example, statusCode 200 with an empty data list prints as Result{data = '[]',statusCode
	 * = '200'}.
	 */
	@Override
 	public String toString(){
		return 
			"Result{" + 
			"data = '" + data + '\'' + 
			",statusCode = '" + statusCode + '\'' + 
			"}";
		}
}
