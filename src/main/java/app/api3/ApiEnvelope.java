/*
 * Gson-mapped response wrapper holding status and version strings plus a nested ApiResult; only
 * result and status have getters.
 */
package app.api3;

import com.google.gson.annotations.SerializedName;

public class ApiEnvelope {
    @SerializedName("status")
    private String status;
    @SerializedName("version")
    private String version;
    @SerializedName("result")
    private ApiResult result;

    public ApiResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
