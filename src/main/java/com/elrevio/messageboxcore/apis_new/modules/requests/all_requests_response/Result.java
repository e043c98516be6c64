/*
 * Models the top-level JSON object of the request-list response: Gson maps its keys onto these
 * fields and turns the data array into a list of AllRequestItem.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	/**
	 * A JSON number arrives as text, for example 12 becomes "12".
	 */
	@SerializedName("count")
	private String count;

	@SerializedName("data")
	private List<AllRequestItem> data;

	@SerializedName("filteredCount")
	private String filteredCount;

	@SerializedName("message")
	private String message;

	/**
	 * An int, so a response without statusCode reads as 0.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	public Result() {
	}

	public String getCount() {
		return count;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes through it show up in this object; it
	 * is null when data was absent.
	 */
	public List<AllRequestItem> getData() {
		return data;
	}

	public String getFilteredCount() {
		return filteredCount;
	}

	public String getMessage() {
		return message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setData(List<AllRequestItem> data) {
		this.data = data;
	}

	public void setFilteredCount(String filteredCount) {
		this.filteredCount = filteredCount;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Each list element prints through AllRequestItem's toString, so the output grows with the
	 * list; filteredCount is not included.
	 */
	@Override
	public String toString() {
		return
				"Result{" +
						"data = '" + data + '\'' +
						",count = '" + count + '\'' +
						",message = '" + message + '\'' +
						",statusCode = '" + statusCode + '\'' +
						"}";
	}
}
