/*
 * Describes one room within a service area, combining guest, stay and room-status values read from
 * JSON by Gson. The service-area id and name are final and set by the constructor for entries
 * built in code. Gson, finding no no-argument constructor, allocates instances without running any
 * constructor and writes every field, the final ones included, by reflection. Occupancy status is
 * the only value that code can change after creation.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RoomServiceAreasItem implements Serializable {

    @SerializedName("arrivalDate")
    private String arrivalDate;

    @SerializedName("companyLocationId")
    private String companyLocationId;

    @SerializedName("departureDate")
    private String departureDate;

    @SerializedName("guestImage")
    private Object guestImage;

    @SerializedName("guestName")
    private String guestName;

    @SerializedName("guestTitle")
    private String guestTitle;

    @SerializedName("guestVIPCode")
    private String guestVIPCode;

    @SerializedName("isRoom")
    private String isRoom;

    @SerializedName("locationName")
    private String locationName;

    @SerializedName("pmsProfileId")
    private String pmsProfileId;

    @SerializedName("requestCount")
    private String requestCount;

    @SerializedName("roomOccupancyStatus")
    private String roomOccupancyStatus;

    @SerializedName("roomStatusDefinition")
    private String roomStatusDefinition;

    @SerializedName("roomTypeName")
    private String roomTypeName;

    @SerializedName("sortOrder")
    private String sortOrder;

    /**
     * An int, so Gson takes a JSON number or a numeric string such as "12", throws on other text,
     * and leaves 0 when the key is missing or null.
     */
    @SerializedName("serviceAreaId")
    private final int serviceAreaId;

    @SerializedName("serviceAreaName")
    private final String serviceAreaName;

    /**
     * Builds an entry holding only an id and a name; every other field stays null, so getters such
     * as getGuestName return null for it.
     */
    public RoomServiceAreasItem(int serviceAreaId, String serviceAreaName) {
        this.serviceAreaId = serviceAreaId;
        this.serviceAreaName = serviceAreaName;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public Object getGuestImage() {
        return guestImage;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getGuestTitle() {
        return guestTitle;
    }

    public String getGuestVIPCode() {
        return guestVIPCode;
    }

    public String getIsRoom() {
        return isRoom;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getPmsProfileId() {
        return pmsProfileId;
    }

    public String getRequestCount() {
        return requestCount;
    }

    public String getRoomOccupancyStatus() {
        return roomOccupancyStatus;
    }

    public String getRoomStatusDefinition() {
        return roomStatusDefinition;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public int getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * The only setter, so occupancy status can be changed on an item after parsing while every
     * other value stays as it was read.
     */
    public void setRoomOccupancyStatus(String roomOccupancyStatus) {
        this.roomOccupancyStatus = roomOccupancyStatus;
    }
}
