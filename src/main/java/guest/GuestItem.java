package guest;

import json.JsonField;

/**
 * Every field is bound by its JSON key through JsonField. Each value is kept as a String,
 * including counts and dates.
 */
public class GuestItem {

    @JsonField("arrivalCarrierCode")
    private String arrivalCarrierCode;
    @JsonField("guestGroupNumber")
    private String guestGroupNumber;
    @JsonField("phone")
    private String phone;
    @JsonField("pmsProfileId")
    private String pmsProfileId;
    @JsonField("guestTitle")
    private String guestTitle;
    @JsonField("countryName")
    private String countryName;

    /**
     * roomNumber and roomNo come from separate JSON keys. Only roomNo has a getter.
     */
    @JsonField("roomNumber")
    private String roomNumber;
    @JsonField("reservationNum")
    private String reservationNum;
    /**
     * adults and children are strings and must be parsed before any arithmetic.
     */
    @JsonField("adults")
    private String adults;
    @JsonField("dietaryPreference")
    private String dietaryPreference;
    @JsonField("type")
    private String type;
    @JsonField("countryId")
    private String countryId;
    @JsonField("whatsappContactId")
    private String whatsappContactId;
    @JsonField("post")
    private String post;
    @JsonField("children")
    private String children;
    @JsonField("locationId")
    private String locationId;
    @JsonField("countryCode")
    private String countryCode;
    @JsonField("specialRequest")
    private String specialRequest;
    @JsonField("reservationStatus")
    private String reservationStatus;
    @JsonField("email")
    private String email;
    @JsonField("guestLanguage")
    private String guestLanguage;
    @JsonField("roomPreference")
    private String roomPreference;
    @JsonField("dateOfBirth")
    private String dateOfBirth;

    /**
     * Arrival and departure dates stay as the raw strings from the response. No parsing happens
     * here.
     */
    @JsonField("guestArrivalDate")
    private String guestArrivalDate;
    /**
     * the date the guest depart the hotel
     */
    @JsonField("guestDepartureDate")
    private String guestDepartureDate;

    @JsonField("firstName")
    private String firstName;


    @JsonField("lastName")
    private String lastName;

    /**
     * vip code
     */
    @JsonField("guestVIPCode")
    private String guestVIPCode;


    /**
     * the guest room number
     */
    @JsonField("roomNo")
    private String roomNo;


    @JsonField("roomId")
    private String roomId;

    @JsonField("userId")
    private String userId;



    public String getFirstName() {
        return firstName;
    }

    public String getGuestArrivalDate() {
        return guestArrivalDate;
    }

    public String getGuestDepartureDate() {
        return guestDepartureDate;
    }

    public String getGuestVIPCode() {
        return guestVIPCode;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getUserId() {
        return userId;
    }
}
