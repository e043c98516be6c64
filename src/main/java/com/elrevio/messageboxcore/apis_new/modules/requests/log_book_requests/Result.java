/*
 * Inner body of the log-book reply, holding a message, a status code, the counts and the
 * LogBookItem rows.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("message")
	private String message;

	/**
	 * matchCount, totalCount and count arrive as strings, so they must be parsed, as in
	 * Integer.parseInt("25"), before any arithmetic. A missing count is null.
	 */
	@SerializedName("matchCount")
	private String matchCount;

	@SerializedName("statusCode")
	private int statusCode;

	@SerializedName("totalCount")
	private String totalCount;

	@SerializedName("count")
	private String count;

	/**
	 * Declared as ArrayList, so Gson builds an ArrayList, and the list is null when data is
	 * absent.
	 */
	@SerializedName("data")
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
