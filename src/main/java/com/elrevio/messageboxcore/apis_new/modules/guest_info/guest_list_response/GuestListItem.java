/*
 * Maps one entry of a guest list JSON response onto fields through Gson, and Lombok generates a
 * getter and setter for each field. Dates, counts and flags such as guestArrivalDate, adults and
 * shareFlag arrive as raw strings, so any parsing is left to the caller. Three fields carry
 * neither @Expose nor @SerializedName: jobCount, reservationCount and roomNames. When Gson is
 * built with excludeFieldsWithoutExposeAnnotation, these are neither read from nor written to JSON
 * and must be set in code. Under a default Gson they bind to their Java names instead.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Getter
@Setter
public class GuestListItem implements Serializable {

    @Expose
    @SerializedName("guestGroupNumber")
    private String guestGroupNumber;

    @Expose
    @SerializedName("reservationStatus")
    private String reservationStatus;

    @Expose
    @SerializedName("lineChatContactId")
    private String lineChatContactId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("pmsProfileId")
    private String pmsProfileId;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("mealPlan")
    private String mealPlan;

    @Expose
    @SerializedName("blockCode")
    private String blockCode;

    @Expose
    @SerializedName("guestVIPCode")
    private String guestVIPCode;

    /**
     * As a primitive int this defaults to 0 when nothing sets it, so a zero does not show whether
     * a count was ever assigned.
     */
    private int jobCount;

    @Expose
    @SerializedName("guestExtnNo")
    private String guestExtnNo;

    @Expose
    @SerializedName("reservationNum")
    private String reservationNum;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("guestStatus")
    private String guestStatus;

    @Expose
    @SerializedName("note")
    private String note;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Kept as the raw JSON text. No date parsing or format check happens here.
     */
    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("guestVIPStatus")
    private String guestVIPStatus;

    @Expose
    @SerializedName("guestMasterId")
    private String guestMasterId;

    @Expose
    @SerializedName("locationId")
    private String locationId;

    @Expose
    @SerializedName("guestArrivalDate")
    private String guestArrivalDate;

    @Expose
    @SerializedName("post")
    private String post;

    @Expose
    @SerializedName("guestLanguage")
    private String guestLanguage;

    @Expose
    @SerializedName("fbMessengerContactId")
    private String fbMessengerContactId;

    @Expose
    @SerializedName("guestDepartureDate")
    private String guestDepartureDate;

    @Expose
    @SerializedName("lastCheckedOutDate")
    private String lastCheckedOutDate;

    @Expose
    @SerializedName("recordAddedDate")
    private String recordAddedDate;

    @Expose
    @SerializedName("country")
    private String country;

    private int reservationCount;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("packageInfo")
    private String packageInfo;

    @Expose
    @SerializedName("phone")
    private String phone;
    
    /**
     * Remains null when the response has no additionInfo key, so callers must null-check the list
     * before iterating it.
     */
    @Expose
    @SerializedName("additionInfo")
    private List<AdditionInfo> additionInfo = null;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("roomNo")
    private String roomNo;

    @Expose
    @SerializedName("telegramContactId")
    private String telegramContactId;

    @Expose
    @SerializedName("minibarRights")
    private String minibarRights;

    @Expose
    @SerializedName("shareFlag")
    private String shareFlag;

    @Expose
    @SerializedName("accompanyGuest")
    private String accompanyGuest;

    /**
     * Counts are held as strings. Gson reads a JSON number 2 into this field as "2", so the caller
     * must parse it, for example with Integer.parseInt.
     */
    @Expose
    @SerializedName("children")
    private String children;
    
    @Expose
    @SerializedName("serviceAreaId")
    private String serviceAreaId;


    @Expose
    @SerializedName("guestTitle")
    private String guestTitle;

    /**
     * Package-private rather than private: Lombok still generates getRoomNames and setRoomNames,
     * but classes in this package can also assign the field directly.
     */
    String roomNames;

    @Expose
    @SerializedName("adults")
    private String adults;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("weChatContactId")
    private String weChatContactId;


}
