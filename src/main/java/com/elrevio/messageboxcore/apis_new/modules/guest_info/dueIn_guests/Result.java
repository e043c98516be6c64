package com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * Same shape as the user details Result, except this one carries the guest list. The Java field
 * name differs from the JSON key "guest_list", so only the annotation ties them together.
 */
public class Result implements Serializable {

	@c_2("message")
	private String message;

	@c_2("guest_list")
	private List<DueInGuestListItem> guestList;

	@c_2("statusCode")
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
