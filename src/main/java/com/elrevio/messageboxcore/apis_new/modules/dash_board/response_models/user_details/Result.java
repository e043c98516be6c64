package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details;

import java.io.Serializable;

import qe.c_2;

/**
 * Response envelope body for the user details call. Fields are filled by name from the JSON keys
 * given in each annotation, so renaming a field in Java is harmless but changing an annotation
 * string breaks the mapping.
 */
public class Result implements Serializable {

	@c_2("userLocationData")
	private UserLocationData userLocationData;

	@c_2("statusCode")
	private int statusCode;

	@c_2("message")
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
