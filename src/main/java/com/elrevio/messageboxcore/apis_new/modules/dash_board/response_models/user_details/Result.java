/*
 * Holds the result block of the user-details reply that Gson fills from JSON; UserDetailsResponse
 * reaches it through getResult, and it carries one UserLocationData.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("userLocationData")
	private UserLocationData userLocationData;

	/**
	 * A reply without a statusCode key leaves this int at 0, not null.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	@SerializedName("message")
	private String message;

	public String getMessage() {
		return message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public UserLocationData getUserLocationData() {
		return userLocationData;
	}
}
