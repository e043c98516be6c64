/*
 * One room entry in a PathItem's list, read from the get-rooms JSON by Gson. Every field is a
 * String, including sequence, the dates and times and the status values, so any ordering, date or
 * numeric use needs the caller to parse them first. The class only holds data: getters and setters
 * read and write each field with no checks.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RoomsItem implements Serializable {

	@SerializedName("name")
	private String name;

	/**
	 * inspectionGap is kept as a String too, so any arithmetic on it needs parsing, and
	 * Integer.parseInt throws NumberFormatException on empty or non-numeric text.
	 */
	@SerializedName("inspectionGap")
	private String inspectionGap;

	@SerializedName("roomTypeName")
	private String roomTypeName;

	/**
	 * sequence is text, so sorting rooms by it compares characters: "10" sorts before "9" unless
	 * it is parsed to a number first.
	 */
	@SerializedName("sequence")
	private String sequence;

	@SerializedName("progressStatus")
	private String progressStatus;

	/**
	 * Several status fields sit side by side (progressStatus, roomOccupancyStatus, roomStatus,
	 * reservationStatus, vipStatus); each maps to its own JSON key and none is derived from
	 * another.
	 */
	@SerializedName("roomOccupancyStatus")
	private String roomOccupancyStatus;

	@SerializedName("description")
	private String description;

	/**
	 * fromDate, toDate, completedDate and lastCleanedTime arrive as raw strings in whatever format
	 * the server sends; nothing here parses or validates them.
	 */
	@SerializedName("fromDate")
	private String fromDate;

	@SerializedName("id")
	private String id;

	/**
	 * pathName and pathId repeat fields of the enclosing PathItem; the two copies are filled
	 * separately from the JSON and nothing here keeps them equal.
	 */
	@SerializedName("pathName")
	private String pathName;

	/**
	 * returnStatusCode belongs to each room and is separate from Result's int statusCode; because
	 * it is a String, compare it with equals, not ==.
	 */
	@SerializedName("returnStatusCode")
	private String returnStatusCode;

	@SerializedName("vipStatus")
	private String vipStatus;

	@SerializedName("occupancy")
	private String occupancy;

	@SerializedName("roomStatusDefinition")
	private String roomStatusDefinition;

	@SerializedName("reservationStatus")
	private String reservationStatus;

	@SerializedName("completedDate")
	private String completedDate;

	@SerializedName("roomStatus")
	private String roomStatus;

	@SerializedName("reasonCode")
	private String reasonCode;

	@SerializedName("remarks")
	private String remarks;

	@SerializedName("roomType")
	private String roomType;

	@SerializedName("pathId")
	private String pathId;

	@SerializedName("lastCleanedTime")
	private String lastCleanedTime;

	@SerializedName("toDate")
	private String toDate;

	/**
	 * Getters return each field as Gson left it: null for any key missing from the JSON, with no
	 * default put in its place.
	 */
	public String getCompletedDate(){
		return completedDate;
	}

	public String getDescription(){
		return description;
	}

	public String getFromDate(){
		return fromDate;
	}

	public String getId(){
		return id;
	}

	public String getInspectionGap(){
		return inspectionGap;
	}

	public String getLastCleanedTime(){
		return lastCleanedTime;
	}

	public String getName(){
		return name;
	}

	public String getOccupancy(){
		return occupancy;
	}

	public String getPathId(){
		return pathId;
	}

	public String getPathName(){
		return pathName;
	}

	public String getProgressStatus(){
		return progressStatus;
	}

	public String getReasonCode(){
		return reasonCode;
	}

	public String getRemarks(){
		return remarks;
	}

	public String getReservationStatus(){
		return reservationStatus;
	}

	public String getReturnStatusCode(){
		return returnStatusCode;
	}

	public String getRoomOccupancyStatus(){
		return roomOccupancyStatus;
	}

	public String getRoomStatus(){
		return roomStatus;
	}

	public String getRoomStatusDefinition(){
		return roomStatusDefinition;
	}

	public String getRoomType(){
		return roomType;
	}

	public String getRoomTypeName(){
		return roomTypeName;
	}

	public String getSequence(){
		return sequence;
	}

	public String getToDate(){
		return toDate;
	}

	public String getVipStatus(){
		return vipStatus;
	}

	/**
	 * Setters overwrite without checks, so a caller can store values the server never sent, such
	 * as null or a date in another format.
	 */
	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInspectionGap(String inspectionGap) {
		this.inspectionGap = inspectionGap;
	}

	public void setLastCleanedTime(String lastCleanedTime) {
		this.lastCleanedTime = lastCleanedTime;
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

	public void setProgressStatus(String progressStatus) {
		this.progressStatus = progressStatus;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public void setReturnStatusCode(String returnStatusCode) {
		this.returnStatusCode = returnStatusCode;
	}

	public void setRoomOccupancyStatus(String roomOccupancyStatus) {
		this.roomOccupancyStatus = roomOccupancyStatus;
	}

	public void setRoomStatus(String roomStatus) {
		this.roomStatus = roomStatus;
	}

	public void setRoomStatusDefinition(String roomStatusDefinition) {
		this.roomStatusDefinition = roomStatusDefinition;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}
}
