/*
 * Holds a signed media link parsed by Gson, with a valid flag, error text, expiry, url and file.
 * Callers can reach only the expiry, url and file.
 */
package app.chat.model2;

import com.google.gson.annotations.SerializedName;

public class SignedUrlResponse {

    @SerializedName("valid")
    private boolean valid;

    @SerializedName("error")
    private String error;

    @SerializedName("expiry")
    private ExpiryInfo expiry;

    @SerializedName("url")
    private String url;

    @SerializedName("file")
    private String file;


    public ExpiryInfo getExpiry() {
        return expiry;
    }

    public String getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

}
