/*
 * Gson-mapped inner result of an ApiResponse, carrying a status code, two identifiers, a message
 * and a raw data string; only message and messageId have getters.
 */
package apiresponse;

import com.google.gson.annotations.SerializedName;

public class ResponseBody {

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("resourceId")
    private String resourceId;

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private String data;

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }
}
