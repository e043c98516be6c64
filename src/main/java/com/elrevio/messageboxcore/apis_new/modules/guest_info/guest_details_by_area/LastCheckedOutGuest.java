package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import java.io.Serializable;

import qe.c_2;

/**
 * Summary of the most recently checked-out guest in the area. The name comes as one guestName
 * string rather than separate first and last names.
 */
public class LastCheckedOutGuest implements Serializable {

	@c_2("guestVIPCode")
	private String guestVIPCode;

	@c_2("confirmationNum")
	private String confirmationNum;

	@c_2("arrivalDate")
	private String arrivalDate;

	@c_2("reservationNum")
	private String reservationNum;

	@c_2("guestTitle")
	private String guestTitle;

	@c_2("guestName")
	private String guestName;

	@c_2("guestPmsProfileId")
	private String guestPmsProfileId;

	@c_2("guestUserId")
	private String guestUserId;

	@c_2("departureDate")
	private String departureDate;


	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getConfirmationNum() {
		return confirmationNum;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getGuestName() {
		return guestName;
	}

	public String getGuestPmsProfileId() {
		return guestPmsProfileId;
	}

	public String getGuestTitle() {
		return guestTitle;
	}

	public String getGuestUserId() {
		return guestUserId;
	}

	public String getGuestVIPCode() {
		return guestVIPCode;
	}

	public String getReservationNum() {
		return reservationNum;
	}
}
