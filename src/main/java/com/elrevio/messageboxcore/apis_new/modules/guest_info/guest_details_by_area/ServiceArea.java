/*
 * Holds one service area record read from JSON by Gson, with each field bound to the JSON key
 * named in its @SerializedName. Lombok generates a getter for every field and a setter for every
 * field except reservationStatus, which Gson can still fill because it writes fields directly
 * rather than through setters.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import com.google.gson.annotations.SerializedName;

@Getter
@Setter
public class ServiceArea implements Serializable {

    @SerializedName("companyId")
    private String companyId;

    @SerializedName("location")
    private String location;

    // Read-only: no setter is exposed for this field
    @Setter(AccessLevel.NONE)
    @SerializedName("reservationStatus")
    private String reservationStatus;

    /**
     * Typed as Object, so Gson keeps the JSON type as it arrives: a string stays a String, a
     * number becomes a Double, and a nested object becomes a map. Callers must check the runtime
     * type before using it.
     */
    @SerializedName("serviceAreaCreateDate")
    private Object serviceAreaCreateDate;

    @SerializedName("serviceAreaId")
    private String serviceAreaId;

    @SerializedName("serviceAreaLevel")
    private String serviceAreaLevel;

    /**
     * The four level slots and both date fields are Object for the same reason, so each may hold a
     * string, a number or a map, depending on the payload.
     */
    @SerializedName("serviceAreaLevel1")
    private Object serviceAreaLevel1;

    @SerializedName("serviceAreaLevel2")
    private Object serviceAreaLevel2;

    @SerializedName("serviceAreaLevel3")
    private Object serviceAreaLevel3;

    @SerializedName("serviceAreaLevel4")
    private Object serviceAreaLevel4;

    @SerializedName("serviceAreaName")
    private String serviceAreaName;

    @SerializedName("serviceAreaParent")
    private String serviceAreaParent;

    @SerializedName("serviceAreaRoot")
    private String serviceAreaRoot;

    @SerializedName("serviceAreaUpdateByUser")
    private String serviceAreaUpdateByUser;

    @SerializedName("serviceAreaUpdatedDate")
    private Object serviceAreaUpdatedDate;

    @Override
    public String toString() {
        // Each value is placed between single quotes, so a null field prints as 'null'. Object
        // fields print through their own toString, so a timestamp read as the number 1500000000000
        // shows as '1.5E12'.
        return "ServiceArea{serviceAreaUpdateByUser = '" + serviceAreaUpdateByUser + "',serviceAreaName = '"
                + serviceAreaName + "',serviceAreaUpdatedDate = '" + serviceAreaUpdatedDate + "',serviceAreaLevel = '"
                + serviceAreaLevel + "',serviceAreaLevel4 = '" + serviceAreaLevel4 + "',serviceAreaCreateDate = '"
                + serviceAreaCreateDate + "',serviceAreaRoot = '" + serviceAreaRoot + "',serviceAreaLevel3 = '"
                + serviceAreaLevel3 + "',serviceAreaLevel2 = '" + serviceAreaLevel2 + "',serviceAreaLevel1 = '"
                + serviceAreaLevel1 + "',companyId = '" + companyId + "',serviceAreaParent = '" + serviceAreaParent
                + "',location = '" + location + "',serviceAreaId = '" + serviceAreaId + "'}";
    }
}
