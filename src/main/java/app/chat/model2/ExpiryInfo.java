/*
 * Holds a signed URL's expiry as Gson parses it; only the raw date string is exposed.
 */
package app.chat.model2;

import com.google.gson.annotations.SerializedName;

public class ExpiryInfo {

    @SerializedName("date")
    private String date;

    @SerializedName("timezone_type")
    private int timezoneType;

    @SerializedName("timezone")
    private String timezone;


    public String getDate() {
        return date;
    }


}
