/*
 * Holds the lastCheckedOutGuest object of the area-details data as Gson reads it; it has getters
 * only, so only deserialization fills it, and any key missing from the reply leaves that field
 * null.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LastCheckedOutGuest implements Serializable {

	@SerializedName("guestVIPCode")
	private String guestVIPCode;

	@SerializedName("confirmationNum")
	private String confirmationNum;

	@SerializedName("arrivalDate")
	private String arrivalDate;

	@SerializedName("reservationNum")
	private String reservationNum;

	@SerializedName("guestTitle")
	private String guestTitle;

	/**
	 * Unlike the other guest types, the name is one guestName string rather than first and last
	 * names, and the ids carry a guest prefix, as in guestPmsProfileId and guestUserId.
	 */
	@SerializedName("guestName")
	private String guestName;

	@SerializedName("guestPmsProfileId")
	private String guestPmsProfileId;

	@SerializedName("guestUserId")
	private String guestUserId;

	@SerializedName("departureDate")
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
