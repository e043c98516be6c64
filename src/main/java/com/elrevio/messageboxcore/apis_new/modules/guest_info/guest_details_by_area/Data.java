/*
 * Holds the data block of the area-details reply: current guests as GuestDataItem, due guests as
 * DueInGuestListItem shared with the due-in reply, plus the service area and the last checked-out
 * guest. Gson fills it, and every field also has a setter for client code.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {
	@SerializedName("guestData")
	private List<GuestDataItem> guestData;

	@SerializedName("serviceArea")
	private ServiceArea serviceArea;

	@SerializedName("lastCheckedOutGuest")
	private LastCheckedOutGuest lastCheckedOutGuest;

	/**
	 * Because this list reuses DueInGuestListItem, its keys such as guestArrivalDate and roomNo
	 * apply here, not the GuestDataItem keys.
	 */
	@SerializedName("preArrivalGuestData")
	private List<DueInGuestListItem> preArrivalGuestData;

	public List<GuestDataItem> getGuestData() {
		return guestData;
	}

	public LastCheckedOutGuest getLastCheckedOutGuest() {
		return lastCheckedOutGuest;
	}

	public List<DueInGuestListItem> getPreArrivalGuestData() {
		return preArrivalGuestData;
	}

	public ServiceArea getServiceArea() {
		return serviceArea;
	}

	public void setGuestData(List<GuestDataItem> guestData) {
		this.guestData = guestData;
	}

	public void setLastCheckedOutGuest(LastCheckedOutGuest lastCheckedOutGuest) {
		this.lastCheckedOutGuest = lastCheckedOutGuest;
	}

	public void setPreArrivalGuestData(List<DueInGuestListItem> preArrivalGuestData) {
		this.preArrivalGuestData = preArrivalGuestData;
	}

	public void setServiceArea(ServiceArea serviceArea) {
		this.serviceArea = serviceArea;
	}

	/**
	 * Prints only serviceArea and guestData; lastCheckedOutGuest and preArrivalGuestData do not
	 * appear, and a null field prints as null.
	 */
	@Override
	public String toString() {
		return
				"Data{" +
						"serviceArea = '" + serviceArea + '\'' +
						",guestData = '" + guestData + '\'' +
						"}";
	}
}
