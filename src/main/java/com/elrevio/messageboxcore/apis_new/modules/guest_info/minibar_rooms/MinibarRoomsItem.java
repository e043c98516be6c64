/*
 * Holds the keys of one entry in the minibar rooms list as Gson decodes them: guest fields, room
 * status and occupancy fields, path, sequence and minibar consumption values. Every field except
 * serviceAreaId is a string stored as received. The getters and setters only read and replace
 * values, without checks. Unlike the wrapper types, this class has setters, so callers can change
 * an item after it has been decoded.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MinibarRoomsItem implements Serializable {
	/**
	 * guestName and guestTitle are separate values; nothing here joins them into one display
	 * string.
	 */
	@SerializedName("guestName")
	private String guestName;
	@SerializedName("guestTitle")
	private String guestTitle;
	/**
	 * guestVIPCode and guestVIPStatus are read independently, and setting one leaves the other as
	 * it was.
	 */
	@SerializedName("guestVIPCode")
	private String guestVIPCode;
	@SerializedName("guestVIPStatus")
	private String guestVIPStatus;
	@SerializedName("housekeepingItemConsumptionId")
	private String housekeepingItemConsumptionId;
	/**
	 * inspectionGap is kept as text, not as a number, so any arithmetic on it needs parsing first.
	 */
	@SerializedName("inspectionGap")
	private String inspectionGap;
	@SerializedName("lastMinibarConsumption")
	private String lastMinibarConsumption;
	/**
	 * The JSON key minibarStatus fills the field minibarSubmissionStatus, and the accessors follow
	 * the field name. Only the annotation text has to match the JSON key.
	 */
	@SerializedName("minibarStatus")
	private String minibarSubmissionStatus;
	@SerializedName("name")
	private String name;
	/**
	 * occupancy and roomOccupancyStatus come from two different keys; neither is derived from the
	 * other.
	 */
	@SerializedName("occupancy")
	private String occupancy;
	@SerializedName("pathId")
	private String pathId;
	@SerializedName("pathName")
	private String pathName;
	@SerializedName("roomId")
	private String roomId;
	@SerializedName("roomOccupancyStatus")
	private String roomOccupancyStatus;
	@SerializedName("roomStatusDefinition")
	private String roomStatusDefinition;
	@SerializedName("roomStatusName")
	private String roomStatusName;
	@SerializedName("roomTypeName")
	private String roomTypeName;
	/**
	 * sequence is held as a String, so comparing values orders them by characters: for example,
	 * "10" sorts before "9".
	 */
	@SerializedName("sequence")
	private String sequence;
	/**
	 * Primitive int: a missing serviceAreaId key leaves 0, so 0 cannot be told apart from an
	 * absent value. ServiceRequest holds its serviceAreaId as a String instead.
	 */
	@SerializedName("serviceAreaId")
	private int serviceAreaId;

	public String getGuestName() {
		return guestName;
	}

	public String getGuestTitle() {
		return guestTitle;
	}

	public String getGuestVIPCode() {
		return guestVIPCode;
	}

	public String getGuestVIPStatus() {
		return guestVIPStatus;
	}

	public String getHousekeepingItemConsumptionId() {
		return housekeepingItemConsumptionId;
	}

	public String getInspectionGap() {
		return inspectionGap;
	}

	public String getLastMinibarConsumption() {
		return lastMinibarConsumption;
	}

	public String getMinibarSubmissionStatus() {
		return minibarSubmissionStatus;
	}

	public String getName() {
		return name;
	}

	public String getOccupancy() {
		return occupancy;
	}

	public String getPathId() {
		return pathId;
	}

	public String getPathName() {
		return pathName;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomOccupancyStatus() {
		return roomOccupancyStatus;
	}

	public String getRoomStatusDefinition() {
		return roomStatusDefinition;
	}

	public String getRoomStatusName() {
		return roomStatusName;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public String getSequence() {
		return sequence;
	}

	public int getServiceAreaId() {
		return serviceAreaId;
	}

	/**
	 * Setters store their argument unchanged, null included, with no validation.
	 */
	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public void setGuestTitle(String guestTitle) {
		this.guestTitle = guestTitle;
	}

	public void setGuestVIPCode(String guestVIPCode) {
		this.guestVIPCode = guestVIPCode;
	}

	public void setGuestVIPStatus(String guestVIPStatus) {
		this.guestVIPStatus = guestVIPStatus;
	}

	public void setHousekeepingItemConsumptionId(String housekeepingItemConsumptionId) {
		this.housekeepingItemConsumptionId = housekeepingItemConsumptionId;
	}

	public void setInspectionGap(String inspectionGap) {
		this.inspectionGap = inspectionGap;
	}

	public void setLastMinibarConsumption(String lastMinibarConsumption) {
		this.lastMinibarConsumption = lastMinibarConsumption;
	}

	public void setMinibarSubmissionStatus(String minibarSubmissionStatus) {
		this.minibarSubmissionStatus = minibarSubmissionStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOccupancy(String occupancy) {
		this.occupancy = occupancy;
	}

	public void setPathId(String pathId) {
		this.pathId = pathId;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomOccupancyStatus(String roomOccupancyStatus) {
		this.roomOccupancyStatus = roomOccupancyStatus;
	}

	public void setRoomStatusDefinition(String roomStatusDefinition) {
		this.roomStatusDefinition = roomStatusDefinition;
	}

	public void setRoomStatusName(String roomStatusName) {
		this.roomStatusName = roomStatusName;
	}

	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setServiceAreaId(int serviceAreaId) {
		this.serviceAreaId = serviceAreaId;
	}
}
