package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import qe.StringEncoder;
import qe.JsonField;

/**
 * Each annotated field has a JSON key equal to its own name except guestList in Result, so
 * renaming a field does not change the wire key.
 */
@Getter
@Setter
public class GuestListItem implements Serializable {

    @StringEncoder
    @JsonField("guestGroupNumber")
    private String guestGroupNumber;

    @StringEncoder
    @JsonField("reservationStatus")
    private String reservationStatus;

    @StringEncoder
    @JsonField("lineChatContactId")
    private String lineChatContactId;

    @StringEncoder
    @JsonField("userId")
    private String userId;

    @StringEncoder
    @JsonField("pmsProfileId")
    private String pmsProfileId;

    @StringEncoder
    @JsonField("lastName")
    private String lastName;

    @StringEncoder
    @JsonField("mealPlan")
    private String mealPlan;

    @StringEncoder
    @JsonField("blockCode")
    private String blockCode;

    @StringEncoder
    @JsonField("guestVIPCode")
    private String guestVIPCode;

    /**
     * jobCount has no JsonField, so the JSON binding never fills it; it stays 0 unless set in
     * code.
     */
    private int jobCount;

    @StringEncoder
    @JsonField("guestExtnNo")
    private String guestExtnNo;

    @StringEncoder
    @JsonField("reservationNum")
    private String reservationNum;

    @StringEncoder
    @JsonField("remarks")
    private String remarks;

    @StringEncoder
    @JsonField("guestStatus")
    private String guestStatus;

    @StringEncoder
    @JsonField("note")
    private String note;

    @StringEncoder
    @JsonField("status")
    private String status;

    @StringEncoder
    @JsonField("dob")
    private String dob;

    @StringEncoder
    @JsonField("guestVIPStatus")
    private String guestVIPStatus;

    @StringEncoder
    @JsonField("guestMasterId")
    private String guestMasterId;

    @StringEncoder
    @JsonField("locationId")
    private String locationId;

    @StringEncoder
    @JsonField("guestArrivalDate")
    private String guestArrivalDate;

    @StringEncoder
    @JsonField("post")
    private String post;

    @StringEncoder
    @JsonField("guestLanguage")
    private String guestLanguage;

    @StringEncoder
    @JsonField("fbMessengerContactId")
    private String fbMessengerContactId;

    @StringEncoder
    @JsonField("guestDepartureDate")
    private String guestDepartureDate;

    @StringEncoder
    @JsonField("lastCheckedOutDate")
    private String lastCheckedOutDate;

    @StringEncoder
    @JsonField("recordAddedDate")
    private String recordAddedDate;

    @StringEncoder
    @JsonField("country")
    private String country;

    /**
     * reservationCount also lacks JsonField and defaults to 0 when not set explicitly.
     */
    private int reservationCount;

    @StringEncoder
    @JsonField("email")
    private String email;

    @StringEncoder
    @JsonField("packageInfo")
    private String packageInfo;

    @StringEncoder
    @JsonField("phone")
    private String phone;
    
    /**
     * Starts as null, not an empty list, so a missing additionInfo key leaves it null and callers
     * must check before iterating.
     */
    @StringEncoder
    @JsonField("additionInfo")
    private List<AdditionInfo> additionInfo = null;

    @StringEncoder
    @JsonField("countryCode")
    private String countryCode;

    @StringEncoder
    @JsonField("roomNo")
    private String roomNo;

    @StringEncoder
    @JsonField("telegramContactId")
    private String telegramContactId;

    @StringEncoder
    @JsonField("minibarRights")
    private String minibarRights;

    @StringEncoder
    @JsonField("shareFlag")
    private String shareFlag;

    @StringEncoder
    @JsonField("accompanyGuest")
    private String accompanyGuest;

    @StringEncoder
    @JsonField("children")
    private String children;
    
    @StringEncoder
    @JsonField("serviceAreaId")
    private String serviceAreaId;


    @StringEncoder
    @JsonField("guestTitle")
    private String guestTitle;

    /**
     * roomNames is package-private with no annotations, so it is not bound from JSON; Lombok still
     * generates its getter and setter.
     */
    String roomNames;

    @StringEncoder
    @JsonField("adults")
    private String adults;

    @StringEncoder
    @JsonField("firstName")
    private String firstName;

    @StringEncoder
    @JsonField("weChatContactId")
    private String weChatContactId;


}
