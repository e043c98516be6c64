/*
 * Gson model for the outer envelope of a message call, wrapping a status string and a
 * MessageResult body.
 */
package app.chat.response;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("result")
    private MessageResult result;

    @SerializedName("status")
    private String status;

    public MessageResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
