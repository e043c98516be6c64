/*
 * Gson model of a room status update, covering status, occupancy, VIP, reservation, reason and
 * return codes, path, room type, inspection gap and a date range. Every value is kept as a String
 * and nothing is parsed. The class has no toString, so printing it gives Object's default form.
 */
package app.events;

import com.google.gson.annotations.SerializedName;

public class RoomStatusEvent {

    /**
     * toDate, fromDate and completedDate are raw strings, and their format is whatever the sender
     * used.
     */
    @SerializedName("toDate")
    private String toDate;

    @SerializedName("completedDate")
    private String completedDate;

    @SerializedName("remarks")
    private String remarks;

    /**
     * Gson key matching is case-sensitive, so this field takes only roomstatusCode, and
     * roomStatusCodeAlt takes only roomstatuscode; neither has a getter.
     */
    @SerializedName("roomstatusCode")
    private String roomStatusCode;

    /**
     * companyLocationId, dndStatus, eventName, targetUniqueId, timestamp and guestVipCode are
     * parsed but have no getters.
     */
    @SerializedName("companylocationid")
    private String companyLocationId;

    @SerializedName("dndstatus")
    private String dndStatus;

    @SerializedName("roomstatus")
    private String roomStatus;

    @SerializedName("serviceareaid")
    private String serviceAreaId;

    @SerializedName("eventname")
    private String eventName;

    @SerializedName("targetuniqueid")
    private String targetUniqueId;

    @SerializedName("timestamp")
    private long timestamp;

    /**
     * Filled from the all-lowercase variant of the key; a payload may carry either spelling.
     */
    @SerializedName("roomstatuscode")
    private String roomStatusCodeAlt;

    @SerializedName("serviceareaname")
    private String serviceAreaName;

    @SerializedName("pathname")
    private String pathName;

    @SerializedName("sequence")
    private String sequence;

    @SerializedName("roomtypeid")
    private String roomTypeId;

    @SerializedName("vipstatus")
    private String vipStatus;

    @SerializedName("roomtype")
    private String roomType;

    @SerializedName("pathId")
    private String pathId;

    @SerializedName("inspectionGap")
    private String inspectionGap;

    @SerializedName("occupancy")
    private String occupancy;

    @SerializedName("roomStatusDefinition")
    private String roomStatusDefinition;

    @SerializedName("guestVIPCode")
    private String guestVipCode;

    @SerializedName("roomOccupancyStatus")
    private String roomOccupancyStatus;

    @SerializedName("reasonCode")
    private String reasonCode;

    @SerializedName("returnStatusCode")
    private String returnStatusCode;

    @SerializedName("description")
    private String description;

    @SerializedName("reservationStatus")
    private String reservationStatus;

    @SerializedName("fromDate")
    private String fromDate;

    public String getCompletedDate() {
        return completedDate;
    }

    public String getDescription() {
        return description;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getInspectionGap() {
        return inspectionGap;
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

    public String getReasonCode() {
        return reasonCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReservationStatus() {
        return reservationStatus;
    }

    public String getReturnStatusCode() {
        return returnStatusCode;
    }

    public String getRoomOccupancyStatus() {
        return roomOccupancyStatus;
    }

    public String getRoomStatusDefinition() {
        return roomStatusDefinition;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public String getSequence() {
        return sequence;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public String getToDate() {
        return toDate;
    }

    public String getVipStatus() {
        return vipStatus;
    }

}
