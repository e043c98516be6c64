package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms;

import java.io.Serializable;

import qe.c_2;

/**
 * One room row. Every field, including dates, times, sequence and codes, is kept as the raw string
 * from the payload, so ordering, date handling and numeric checks are left to callers.
 */
public class RoomsItem implements Serializable {

	@c_2("name")
	private String name;

	@c_2("inspectionGap")
	private String inspectionGap;

	@c_2("roomTypeName")
	private String roomTypeName;

	/**
	 * A String, so sorting on it is lexical: "10" sorts before "9" unless callers parse it first.
	 */
	@c_2("sequence")
	private String sequence;

	@c_2("progressStatus")
	private String progressStatus;

	@c_2("roomOccupancyStatus")
	private String roomOccupancyStatus;

	@c_2("description")
	private String description;

	@c_2("fromDate")
	private String fromDate;

	@c_2("id")
	private String id;

	/**
	 * Repeats the path identity that the enclosing PathItem also carries. The two are not checked
	 * against each other here.
	 */
	@c_2("pathName")
	private String pathName;

	@c_2("returnStatusCode")
	private String returnStatusCode;

	@c_2("vipStatus")
	private String vipStatus;

	@c_2("occupancy")
	private String occupancy;

	@c_2("roomStatusDefinition")
	private String roomStatusDefinition;

	@c_2("reservationStatus")
	private String reservationStatus;

	@c_2("completedDate")
	private String completedDate;

	@c_2("roomStatus")
	private String roomStatus;

	@c_2("reasonCode")
	private String reasonCode;

	@c_2("remarks")
	private String remarks;

	@c_2("roomType")
	private String roomType;

	@c_2("pathId")
	private String pathId;

	/**
	 * Stays unparsed text. Any format the server sends passes through unchanged, and an empty or
	 * null value is not rejected.
	 */
	@c_2("lastCleanedTime")
	private String lastCleanedTime;

	@c_2("toDate")
	private String toDate;

	/**
	 * All getters return null for keys the payload did not include, so callers must null-check
	 * before comparing or parsing.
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
