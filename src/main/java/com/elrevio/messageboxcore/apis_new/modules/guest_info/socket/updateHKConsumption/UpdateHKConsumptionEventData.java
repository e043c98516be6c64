/*
 * Holds the payload of an HK consumption update event, mapped by Gson from all-lowercase JSON keys
 * such as roomno and serviceareaid. Fields are set only by deserialization and read through
 * getters; most values stay as text, while the request id and timestamp are primitive numbers.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.socket.updateHKConsumption;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UpdateHKConsumptionEventData implements Serializable {

    @SerializedName(value = "companylocationid")
    private String companylocationid;

    @SerializedName(value = "eventname")
    private String eventname;

    /**
     * Typed Object, so whatever JSON value appears is kept in Gson's default form: String, Double,
     * map, list, or null.
     */
    @SerializedName(value = "referencerequestid")
    private Object referencerequestid;

    /**
     * Primitive, so a missing or null key reads as 0 rather than null; Gson also accepts a numeric
     * string here.
     */
    @SerializedName(value = "requestid")
    private int requestid;

    @SerializedName(value = "roomno")
    private String roomno;

    @SerializedName(value = "roomtype")
    private String roomtype;

    @SerializedName(value = "roomtypeid")
    private String roomtypeid;

    @SerializedName(value = "serviceareaid")
    private String serviceareaid;

    @SerializedName(value = "targetuniqueid")
    private String targetuniqueid;

    /**
     * Read as a long, so values beyond the int range fit; a missing key gives 0.
     */
    @SerializedName(value = "timestamp")
    private long timestamp;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "updatedtime")
    private String updatedtime;

    @SerializedName(value = "userid")
    private String userid;

    /**
     * Gson calls this public no-argument constructor to create each instance before writing the
     * fields.
     */
    public UpdateHKConsumptionEventData() {
    }

    public String getCompanylocationid() {
        return companylocationid;
    }

    public String getEventname() {
        return eventname;
    }

    public Object getReferencerequestid() {
        return referencerequestid;
    }

    public int getRequestid() {
        return requestid;
    }

    public String getRoomno() {
        return roomno;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public String getRoomtypeid() {
        return roomtypeid;
    }

    public String getServiceareaid() {
        return serviceareaid;
    }

    public String getTargetuniqueid() {
        return targetuniqueid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedtime() {
        return updatedtime;
    }

    public String getUserid() {
        return userid;
    }
}
