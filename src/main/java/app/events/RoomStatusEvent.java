package app.events;

/**
 * Room status event. All values, dates included, are kept as raw strings.
 */
public class RoomStatusEvent {

    @qe.c_2("toDate")
    private String toDate;

    @qe.c_2("completedDate")
    private String completedDate;

    @qe.c_2("remarks")
    private String remarks;

    /**
     * Both roomstatusCode and roomstatuscode are mapped, to separate fields, because the two keys
     * differ only in case.
     */
    @qe.c_2("roomstatusCode")
    private String roomStatusCode;

    @qe.c_2("companylocationid")
    private String companyLocationId;

    @qe.c_2("dndstatus")
    private String dndStatus;

    @qe.c_2("roomstatus")
    private String roomStatus;

    @qe.c_2("serviceareaid")
    private String serviceAreaId;

    @qe.c_2("eventname")
    private String eventName;

    @qe.c_2("targetuniqueid")
    private String targetUniqueId;

    @qe.c_2("timestamp")
    private long timestamp;

    /**
     * Filled from the all-lowercase key and has no getter.
     */
    @qe.c_2("roomstatuscode")
    private String roomStatusCodeAlt;

    @qe.c_2("serviceareaname")
    private String serviceAreaName;

    @qe.c_2("pathname")
    private String pathName;

    @qe.c_2("sequence")
    private String sequence;

    @qe.c_2("roomtypeid")
    private String roomTypeId;

    @qe.c_2("vipstatus")
    private String vipStatus;

    @qe.c_2("roomtype")
    private String roomType;

    @qe.c_2("pathId")
    private String pathId;

    @qe.c_2("inspectionGap")
    private String inspectionGap;

    @qe.c_2("occupancy")
    private String occupancy;

    @qe.c_2("roomStatusDefinition")
    private String roomStatusDefinition;

    @qe.c_2("guestVIPCode")
    private String guestVipCode;

    @qe.c_2("roomOccupancyStatus")
    private String roomOccupancyStatus;

    @qe.c_2("reasonCode")
    private String reasonCode;

    @qe.c_2("returnStatusCode")
    private String returnStatusCode;

    @qe.c_2("description")
    private String description;

    @qe.c_2("reservationStatus")
    private String reservationStatus;

    @qe.c_2("fromDate")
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
