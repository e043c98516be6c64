/*
 * Describes one guest linked to a service area, as Gson reads it from the guestData array, with
 * stay dates, contact and profile details all kept as raw strings. Only some fields have setters;
 * the rest, such as email, phone and dateOfBirth, are private with getters only, so only
 * deserialization fills them. toString lists a subset of the fields for logging.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.AdditionInfo;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestDataItem implements Serializable {

	/**
	 * Counts arrive as strings; a JSON number 1 is stored as "1" and must be parsed before
	 * arithmetic.
	 */
	@SerializedName("adults")
	private String adults;

	/**
	 * Keys here are "arrivalDate" and "departureDate", unlike "guestArrivalDate" in
	 * DueInGuestListItem, so copying between the two types needs an explicit field-by-field
	 * mapping.
	 */
	@SerializedName("arrivalDate")
	private String arrivalDate;

	@SerializedName("recordAddedDate")
	private String recordAddedDate;

	@SerializedName("children")
	private String children;

	@SerializedName("reservationNum")
	private String reservationNum;

	/**
	 * Read from "guestVipCode"; this is a separate field from vipStatus further down, and setting
	 * one never changes the other.
	 */
	@SerializedName("guestVipCode")
	private String guestVipCode;


	@SerializedName("minibarRights")
	private String minibarRights;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("blockCode")
	private String blockCode;

	@SerializedName("lastName")
	private String lastName;


	@SerializedName("guestGroupNumber")
	private String guestGroupNumber;

	@SerializedName("shareFlag")
	private String shareFlag;

	@SerializedName("guestExtnNo")
	private String guestExtnNo;

	/**
	 * Read from "companyLocationId", while DueInGuestListItem uses "locationId".
	 */
	@SerializedName("companyLocationId")
	private String companyLocationId;


	@SerializedName("post")
	private String post;


	@SerializedName("email")
	private String email;


	@SerializedName("guestStatus")
	private String guestStatus;

	@SerializedName("departureDate")
	private String departureDate;

	@SerializedName("guestTitle")
	private String guestTitle;

	@SerializedName("countryName")
	private String countryName;

	@SerializedName("dateOfBirth")
	private String dateOfBirth;

	@SerializedName("reservationStatus")
	private String reservationStatus;

	@SerializedName("roomNumber")
	private String roomNumber;

	@SerializedName("guestLanguage")
	private String guestLanguage;

	@SerializedName("countryCode")
	private String countryCode;

	@SerializedName("phone")
	private String phone;

	@Expose
	@SerializedName("additionInfo")
	private List<AdditionInfo> additionInfo = null;

	@SerializedName("userId")
	private String userId;

	@SerializedName("guestMasterId")
	private String guestMasterId;

	/**
	 * operaStatus and reservationStatus are independent strings; nothing in this class keeps them
	 * consistent.
	 */
	@SerializedName("operaStatus")
	private String operaStatus;

	@SerializedName("profileId")
	private String profileId;

	public List<AdditionInfo> getAdditionInfo() {
		return additionInfo;
	}

	public String getAdults() {
		return adults;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getBlockCode() {
		return blockCode;
	}

	public String getChildren() {
		return children;
	}

	public String getCompanyLocationId() {
		return companyLocationId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGuestExtnNo() {
		return guestExtnNo;
	}

	public String getGuestGroupNumber() {
		return guestGroupNumber;
	}

	public String getGuestLanguage() {
		return guestLanguage;
	}

	public String getGuestMasterId() {
		return guestMasterId;
	}

	public String getGuestStatus() {
		return guestStatus;
	}

	public String getGuestTitle() {
		return guestTitle;
	}

	public String getGuestVipCode() {
		return guestVipCode;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMinibarRights() {
		return minibarRights;
	}

	public String getOperaStatus() {
		return operaStatus;
	}

	public String getPhone() {
		return phone;
	}

	public String getPost() {
		return post;
	}

	public String getProfileId() {
		return profileId;
	}

	public String getRecordAddedDate() {
		return recordAddedDate;
	}

	public String getReservationNum() {
		return reservationNum;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public String getShareFlag() {
		return shareFlag;
	}

	public String getUserId() {
		return userId;
	}

	public String getVipStatus() {
		return vipStatus;
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list appear here too.
	 */
	public void setAdditionInfo(List<AdditionInfo> additionInfo) {
		this.additionInfo = additionInfo;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public void setCompanyLocationId(String companyLocationId) {
		this.companyLocationId = companyLocationId;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGuestLanguage(String guestLanguage) {
		this.guestLanguage = guestLanguage;
	}

	public void setGuestMasterId(String guestMasterId) {
		this.guestMasterId = guestMasterId;
	}

	public void setGuestVipCode(String guestVipCode) {
		this.guestVipCode = guestVipCode;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setOperaStatus(String operaStatus) {
		this.operaStatus = operaStatus;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public void setReservationNum(String reservationNum) {
		this.reservationNum = reservationNum;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public void setShareFlag(String shareFlag) {
		this.shareFlag = shareFlag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}

	private String vipStatus;



	/**
	 * Builds a one-line summary from names, ids, dates and statuses only; contact fields such as
	 * email, phone and dateOfBirth, and additionInfo, are left out, and null fields print as null.
	 */
	@Override
	public String toString() {
		return "GuestDataItem{" +
				"lastName = '" + lastName + '\'' +
				",companyLocationId = '" + companyLocationId + '\'' +
				",shareFlag = '" + shareFlag + '\'' +
				",reservationNum = '" + reservationNum + '\'' +
				",userId = '" + userId + '\'' +
				",arrivalDate = '" + arrivalDate + '\'' +
				",firstName = '" + firstName + '\'' +
				",profileId = '" + profileId + '\'' +
				",operaStatus = '" + operaStatus + '\'' +
				",departureDate = '" + departureDate + '\'' +
				",guestVipCode = '" + guestVipCode + '\'' +
				",reservationStatus = '" + reservationStatus + '\'' +
				",guestLanguage = '" + guestLanguage + '\'' +
				"}";
	}
}
