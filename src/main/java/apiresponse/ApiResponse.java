/*
 * Gson-mapped envelope of an API reply, holding version and status strings plus a nested
 * ResponseBody; only the result and status fields can be read back.
 */
package apiresponse;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private ResponseBody result;

    public ResponseBody getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
