package com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests;

import java.io.Serializable;
import java.util.ArrayList;

import qe.c_2;

/**
 * matchCount, totalCount and count are strings, so they must be parsed before any arithmetic. A
 * missing value is null, not 0.
 */
public class Result implements Serializable {

	@c_2("message")
	private String message;

	@c_2("matchCount")
	private String matchCount;

	@c_2("statusCode")
	private int statusCode;

	@c_2("totalCount")
	private String totalCount;

	@c_2("count")
	private String count;

	/**
	 * Declared as ArrayList rather than List. Changing the type changes the getter's return type
	 * for callers.
	 */
	@c_2("data")
	private ArrayList<LogBookItem> data;

	public String getMessage(){
		return message;
	}

	public String getMatchCount(){
		return matchCount;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public String getTotalCount(){
		return totalCount;
	}

	public String getCount(){
		return count;
	}

	public ArrayList<LogBookItem> getData(){
		return data;
	}
}
