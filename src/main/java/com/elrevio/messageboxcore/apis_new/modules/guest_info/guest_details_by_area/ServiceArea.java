package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import qe.JsonField;

/**
 * Lombok generates a getter for every field and a setter for every field except reservationStatus,
 * which can only be filled by the JSON binding or reflection.
 */
@Getter
@Setter
public class ServiceArea implements Serializable {

    @JsonField("companyId")
    private String companyId;

    @JsonField("location")
    private String location;

    // Read-only: no setter is exposed for this field
    @Setter(AccessLevel.NONE)
    @JsonField("reservationStatus")
    private String reservationStatus;

    /**
     * Typed as Object, so whatever the JSON holds here is kept as is; callers must check the
     * runtime type before treating it as a date or string.
     */
    @JsonField("serviceAreaCreateDate")
    private Object serviceAreaCreateDate;

    @JsonField("serviceAreaId")
    private String serviceAreaId;

    @JsonField("serviceAreaLevel")
    private String serviceAreaLevel;

    /**
     * The four numbered level fields are Object, unlike the String serviceAreaLevel, so nested or
     * non-string values survive binding.
     */
    @JsonField("serviceAreaLevel1")
    private Object serviceAreaLevel1;

    @JsonField("serviceAreaLevel2")
    private Object serviceAreaLevel2;

    @JsonField("serviceAreaLevel3")
    private Object serviceAreaLevel3;

    @JsonField("serviceAreaLevel4")
    private Object serviceAreaLevel4;

    @JsonField("serviceAreaName")
    private String serviceAreaName;

    @JsonField("serviceAreaParent")
    private String serviceAreaParent;

    @JsonField("serviceAreaRoot")
    private String serviceAreaRoot;

    @JsonField("serviceAreaUpdateByUser")
    private String serviceAreaUpdateByUser;

    @JsonField("serviceAreaUpdatedDate")
    private Object serviceAreaUpdatedDate;

    @Override
    public String toString() {
        // Prints every field except reservationStatus, and null values appear as the text null
        // inside the quotes.
        return "ServiceArea{serviceAreaUpdateByUser = '" + serviceAreaUpdateByUser + "',serviceAreaName = '"
                + serviceAreaName + "',serviceAreaUpdatedDate = '" + serviceAreaUpdatedDate + "',serviceAreaLevel = '"
                + serviceAreaLevel + "',serviceAreaLevel4 = '" + serviceAreaLevel4 + "',serviceAreaCreateDate = '"
                + serviceAreaCreateDate + "',serviceAreaRoot = '" + serviceAreaRoot + "',serviceAreaLevel3 = '"
                + serviceAreaLevel3 + "',serviceAreaLevel2 = '" + serviceAreaLevel2 + "',serviceAreaLevel1 = '"
                + serviceAreaLevel1 + "',companyId = '" + companyId + "',serviceAreaParent = '" + serviceAreaParent
                + "',location = '" + location + "',serviceAreaId = '" + serviceAreaId + "'}";
    }
}
