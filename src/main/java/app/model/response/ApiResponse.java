/*
 * Gson target for a response envelope holding version, status and a result object; only status and
 * result have getters.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("version")
    private String version;

    public MessageResponse getResult() {
        return result;
    }

    @SerializedName("result")
    private MessageResponse result;
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
