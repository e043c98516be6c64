/*
 * Gson envelope wrapping an ApiStatusMessage result with version and status strings; result and
 * status have getters, version does not.
 */
package app.api.status;

import com.google.gson.annotations.SerializedName;

public class ApiStatusResponse {

    @SerializedName("result")
    private ApiStatusMessage result;

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    public ApiStatusMessage getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
