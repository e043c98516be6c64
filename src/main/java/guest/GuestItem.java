/*
 * Gson model of one guest record, with each field filled from the JSON key in its SerializedName
 * annotation. Every field is a String, including counts such as adults and children, so numeric
 * values are kept as text. Only the name, arrival and departure dates, VIP code, room number, room
 * ID and user ID have getters; the other fields have no accessor in this class. A field whose key
 * is missing from the JSON stays null.
 */
package guest;

import com.google.gson.annotations.SerializedName;

public class GuestItem {

    @SerializedName("arrivalCarrierCode")
    private String arrivalCarrierCode;
    @SerializedName("guestGroupNumber")
    private String guestGroupNumber;
    @SerializedName("phone")
    private String phone;
    @SerializedName("pmsProfileId")
    private String pmsProfileId;
    @SerializedName("guestTitle")
    private String guestTitle;
    @SerializedName("countryName")
    private String countryName;

    /**
     * Filled from "roomNumber", which is separate from roomNo; getRoomNo returns roomNo, not this
     * field.
     */
    @SerializedName("roomNumber")
    private String roomNumber;
    @SerializedName("reservationNum")
    private String reservationNum;
    /**
     * Gson stores a JSON number here as its text, so 2 becomes "2".
     */
    @SerializedName("adults")
    private String adults;
    @SerializedName("dietaryPreference")
    private String dietaryPreference;
    @SerializedName("type")
    private String type;
    @SerializedName("countryId")
    private String countryId;
    @SerializedName("whatsappContactId")
    private String whatsappContactId;
    @SerializedName("post")
    private String post;
    @SerializedName("children")
    private String children;
    @SerializedName("locationId")
    private String locationId;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("specialRequest")
    private String specialRequest;
    @SerializedName("reservationStatus")
    private String reservationStatus;
    @SerializedName("email")
    private String email;
    @SerializedName("guestLanguage")
    private String guestLanguage;
    @SerializedName("roomPreference")
    private String roomPreference;
    /**
     * Dates are kept as raw strings, and nothing here parses them or checks their format.
     */
    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("guestArrivalDate")
    private String guestArrivalDate;
    /**
     * the date the guest depart the hotel
     */
    @SerializedName("guestDepartureDate")
    private String guestDepartureDate;

    @SerializedName("firstName")
    private String firstName;


    @SerializedName("lastName")
    private String lastName;

    /**
     * vip code
     */
    @SerializedName("guestVIPCode")
    private String guestVIPCode;


    /**
     * the guest room number
     */
    @SerializedName("roomNo")
    private String roomNo;


    @SerializedName("roomId")
    private String roomId;

    @SerializedName("userId")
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

    /**
     * Returns roomNo, not roomNumber, and may be null when "roomNo" is missing from the JSON.
     */
    public String getRoomNo() {
        return roomNo;
    }

    public String getUserId() {
        return userId;
    }
}
