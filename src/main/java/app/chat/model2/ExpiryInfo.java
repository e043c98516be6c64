package app.chat.model2;

/**
 * Expiry time of a signed link, with its date kept as the raw server string.
 */
public class ExpiryInfo {

    @json.JsonField("date")
    private String date;

    @json.JsonField("timezone_type")
    private int timezoneType;

    @json.JsonField("timezone")
    private String timezone;


    public String getDate() {
        return date;
    }


}
