/*
 * Gson-mapped top-level response envelope with version and status strings and a nested ApiResult.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private ApiResult result;

    public ApiResult getResult() {
        return result;
    }

    public String getStatus(){
        return status;
    }
}
