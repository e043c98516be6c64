/*
 * Maps one occupied-room entry from a JSON response onto read-only fields that Gson fills by
 * reflection, matching each field to the key in its @SerializedName. No constructor or setter is
 * declared, so values arrive only through deserialization and are read back through the getters.
 * Unlike the rooms_response models, it does not implement Serializable, so it cannot be part of a
 * Java-serialized object graph.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.occupied_guest_rooms;

import com.google.gson.annotations.SerializedName;

/** Represents a single occupied room item returned by the API. */
public class OccupiedRoomItem {

    @SerializedName("arrivalDate")
    private String arrivalDate;

    @SerializedName("companyLocationId")
    private String companyLocationId;

    @SerializedName("departureDate")
    private String departureDate;

    /**
     * Typed Object so any JSON value is accepted: Gson stores a string as String, a number as
     * Double, an object as a map and an array as a list, and leaves null when the key is absent.
     */
    @SerializedName("guestId")
    private Object guestId;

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

    @SerializedName("masterId")
    private String masterId;

    @SerializedName("pmsProfileId")
    private String pmsProfileId;

    /**
     * Kept as text, like the dates, isRoom and sortOrder; Gson's string adapter also takes a JSON
     * number here, so 3 arrives as "3" and callers must parse it themselves.
     */
    @SerializedName("requestCount")
    private String requestCount;

    @SerializedName("serviceAreaId")
    private String serviceAreaId;

    @SerializedName("serviceAreaName")
    private String serviceAreaName;

    @SerializedName("sortOrder")
    private String sortOrder;

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public Object getGuestId() {
        return guestId;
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

    public String getMasterId() {
        return masterId;
    }

    public String getPmsProfileId() {
        return pmsProfileId;
    }

    public String getRequestCount() {
        return requestCount;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public String getSortOrder() {
        return sortOrder;
    }
}
