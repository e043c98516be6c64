/*
 * Carries one user's name, id and last reported position as Gson reads them from the
 * userLocationData object; it has getters only, so only deserialization fills it.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserLocationData implements Serializable {

	@SerializedName("locationUpdateTime")
	private String locationUpdateTime;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	/**
	 * Coordinates arrive as strings, so callers must parse them, for example with
	 * Double.parseDouble, before any numeric use; a missing key leaves null.
	 */
	@SerializedName("latitude")
	private String latitude;

	@SerializedName("userId")
	private String userId;

	@SerializedName("longitude")
	private String longitude;

	@SerializedName("userName")
	private String userName;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLocationUpdateTime() {
		return locationUpdateTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
