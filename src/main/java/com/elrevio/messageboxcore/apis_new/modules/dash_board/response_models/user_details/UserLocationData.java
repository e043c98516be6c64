package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details;

import java.io.Serializable;

import qe.c_2;

/**
 * Location of one user as sent by the server. Latitude, longitude and update time all arrive as
 * strings, so callers must parse them and handle null or non-numeric values themselves.
 */
public class UserLocationData implements Serializable {

	@c_2("locationUpdateTime")
	private String locationUpdateTime;

	@c_2("firstName")
	private String firstName;

	@c_2("lastName")
	private String lastName;

	@c_2("latitude")
	private String latitude;

	@c_2("userId")
	private String userId;

	@c_2("longitude")
	private String longitude;

	@c_2("userName")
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
