/*
 * Gson-mapped result holding a status code, a message and the ChatData payload, of which only the
 * payload has a getter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ApiResult {

    @SerializedName("statusCode")
    private  int statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ChatData data;

    public ChatData getData() {
        return data;
    }
}
