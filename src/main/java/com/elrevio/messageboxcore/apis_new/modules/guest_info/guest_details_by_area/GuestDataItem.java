package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.AdditionInfo;

import java.io.Serializable;
import java.util.List;

import qe.a_2;
import qe.c_2;

/**
 * One current guest in a service area. The JSON keys differ from DueInGuestListItem (arrivalDate
 * against guestArrivalDate, guestVipCode against guestVIPCode), so the two types cannot be
 * swapped.
 */
public class GuestDataItem implements Serializable {

	@c_2("adults")
	private String adults;

	@c_2("arrivalDate")
	private String arrivalDate;

	@c_2("recordAddedDate")
	private String recordAddedDate;

	@c_2("children")
	private String children;

	@c_2("reservationNum")
	private String reservationNum;

	@c_2("guestVipCode")
	private String guestVipCode;


	@c_2("minibarRights")
	private String minibarRights;

	@c_2("firstName")
	private String firstName;

	@c_2("blockCode")
	private String blockCode;

	@c_2("lastName")
	private String lastName;


	@c_2("guestGroupNumber")
	private String guestGroupNumber;

	@c_2("shareFlag")
	private String shareFlag;

	@c_2("guestExtnNo")
	private String guestExtnNo;

	@c_2("companyLocationId")
	private String companyLocationId;


	@c_2("post")
	private String post;


	@c_2("email")
	private String email;


	@c_2("guestStatus")
	private String guestStatus;

	@c_2("departureDate")
	private String departureDate;

	@c_2("guestTitle")
	private String guestTitle;

	@c_2("countryName")
	private String countryName;

	@c_2("dateOfBirth")
	private String dateOfBirth;

	@c_2("reservationStatus")
	private String reservationStatus;

	@c_2("roomNumber")
	private String roomNumber;

	@c_2("guestLanguage")
	private String guestLanguage;

	@c_2("countryCode")
	private String countryCode;

	@c_2("phone")
	private String phone;

	/**
	 * Null when the key is missing; check before use.
	 */
	@a_2
	@c_2("additionInfo")
	private List<AdditionInfo> additionInfo = null;

	@c_2("userId")
	private String userId;

	@c_2("guestMasterId")
	private String guestMasterId;

	@c_2("operaStatus")
	private String operaStatus;

	@c_2("profileId")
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

	/**
	 * vipStatus has no JSON key, so it is only set through setVipStatus and is otherwise null.
	 */
	public String getVipStatus() {
		return vipStatus;
	}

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
	 * Lists only some of the fields, so guest contact details such as email, phone and date of
	 * birth are left out of the string.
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
