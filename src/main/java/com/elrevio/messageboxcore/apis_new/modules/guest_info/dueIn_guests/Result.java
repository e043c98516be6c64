/*
 * Middle layer of the due-in reply, holding the guest_list array together with statusCode and
 * message.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("message")
	private String message;

	/**
	 * The JSON key uses an underscore, so the field can be renamed only as long as this annotation
	 * stays; a missing key leaves the list null.
	 */
	@SerializedName("guest_list")
	private List<DueInGuestListItem> guestList;

	@SerializedName("statusCode")
	private int statusCode;


	public List<DueInGuestListItem> getGuestList() {
		return guestList;
	}

	public String getMessage() {
		return message;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
