/*
 * Describes one reservation row as Gson reads it from the guest_list array of the due-in reply,
 * and the same type is reused for preArrivalGuestData in the area-details Data, so a change here
 * affects both replies. Every field has a plain getter and setter, so client code can also build
 * or adjust items after parsing. Most values, counts such as adults and children included, are
 * kept as strings just as the server sends them.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.AdditionInfo;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DueInGuestListItem implements Serializable {

	/**
	 * Gson turns a JSON number into its text for a String field, so 2 arrives as "2"; parse with
	 * Integer.parseInt before adding adults and children.
	 */
	@SerializedName("adults")
	private String adults;

	/**
	 * Arrival and departure dates are kept as raw strings; nothing in this class parses or checks
	 * them.
	 */
	@SerializedName("guestArrivalDate")
	private String guestArrivalDate;

	@SerializedName("recordAddedDate")
	private String recordAddedDate;

	@SerializedName("children")
	private String children;

	@SerializedName("shareFlag")
	private String shareFlag;

	@SerializedName("reservationNum")
	private String reservationNum;

	@SerializedName("userId")
	private String userId;

	@Expose
	@SerializedName("additionInfo")
	private List<AdditionInfo> additionInfo = null;

	@SerializedName("note")
	private String note;

	/**
	 * The key is "guestVIPCode" with capital VIP, while GuestDataItem reads "guestVipCode"; Gson
	 * matches keys case-sensitively, so the two spellings are not interchangeable.
	 */
	@SerializedName("guestVIPCode")
	private String guestVIPCode;

	@SerializedName("reservationStatus")
	private String reservationStatus;

	/**
	 * This type reads "roomNo", where GuestDataItem reads "roomNumber".
	 */
	@SerializedName("roomNo")
	private String roomNo;
	@SerializedName("specialRequest")
	private String specialRequest;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("blockCode")
	private String blockCode;

	@SerializedName("serviceAreaId")
	private String serviceAreaId;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("packageInfo")
	private String packageInfo;

	@SerializedName("mealPlan")
	private String mealPlan;

	@SerializedName("pmsProfileId")
	private String pmsProfileId;

	@SerializedName("guestGroupNumber")
	private String guestGroupNumber;

	@SerializedName("locationId")
	private String locationId;

	@SerializedName("accompanyGuest")
	private String accompanyGuest;

	@SerializedName("guestDepartureDate")
	private String guestDepartureDate;

	public String getAccompanyGuest() {
		return accompanyGuest;
	}

	public List<AdditionInfo> getAdditionInfo() {
		return additionInfo;
	}

	public String getAdults() {
		return adults;
	}

	public String getBlockCode() {
		return blockCode;
	}

	public String getChildren() {
		return children;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGuestArrivalDate() {
		return guestArrivalDate;
	}

	public String getGuestDepartureDate() {
		return guestDepartureDate;
	}

	public String getGuestGroupNumber() {
		return guestGroupNumber;
	}

	public String getGuestVIPCode() {
		return guestVIPCode;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getMealPlan() {
		return mealPlan;
	}

	public String getNote() {
		return note;
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public String getPmsProfileId() {
		return pmsProfileId;
	}

	public String getRecordAddedDate() {
		return recordAddedDate;
	}

	int reservationCount;

	public int getReservationCount() {
		return reservationCount;
	}

	public String getReservationNum() {
		return reservationNum;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	/**
	 * Like reservationCount, read from a "roomNames" key if one is present, otherwise null until
	 * setRoomNames is called; being package-private, code in this package can also set it
	 * directly.
	 */
	String roomNames;

	public String getRoomNames() {
		return roomNames;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public String getServiceAreaId() {
		return serviceAreaId;
	}

	public String getShareFlag() {
		return shareFlag;
	}

	public String getSpecialRequest() {
		return specialRequest;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccompanyGuest(String accompanyGuest) {
		this.accompanyGuest = accompanyGuest;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through
	 * getAdditionInfo.
	 */
	public void setAdditionInfo(List<AdditionInfo> additionInfo) {
		this.additionInfo = additionInfo;
	}

	public void setAdults(String adults) {
		this.adults = adults;
	}

	public void setBlockCode(String blockCode) {
		this.blockCode = blockCode;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGuestArrivalDate(String guestArrivalDate) {
		this.guestArrivalDate = guestArrivalDate;
	}

	public void setGuestDepartureDate(String guestDepartureDate) {
		this.guestDepartureDate = guestDepartureDate;
	}

	public void setGuestGroupNumber(String guestGroupNumber) {
		this.guestGroupNumber = guestGroupNumber;
	}

	public void setGuestVIPCode(String guestVIPCode) {
		this.guestVIPCode = guestVIPCode;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setMealPlan(String mealPlan) {
		this.mealPlan = mealPlan;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}

	public void setPmsProfileId(String pmsProfileId) {
		this.pmsProfileId = pmsProfileId;
	}

	public void setRecordAddedDate(String recordAddedDate) {
		this.recordAddedDate = recordAddedDate;
	}

	public void setReservationCount(int reservationCount) {
		this.reservationCount = reservationCount;
	}

	public void setReservationNum(String reservationNum) {
		this.reservationNum = reservationNum;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public void setRoomNames(String roomNames) {
		this.roomNames = roomNames;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public void setServiceAreaId(String serviceAreaId) {
		this.serviceAreaId = serviceAreaId;
	}

	public void setShareFlag(String shareFlag) {
		this.shareFlag = shareFlag;
	}

	public void setSpecialRequest(String specialRequest) {
		this.specialRequest = specialRequest;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
