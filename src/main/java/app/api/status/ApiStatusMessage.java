/*
 * Gson model of a status result with a message and a numeric statusCode, of which only the message
 * is exposed.
 */
package app.api.status;

import com.google.gson.annotations.SerializedName;

public class ApiStatusMessage {

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    public String getMessage() {
        return message;
    }
}
