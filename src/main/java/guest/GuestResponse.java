/*
 * Gson model of the top-level reply, holding status and version strings and the nested guest
 * result.
 */
package guest;

import com.google.gson.annotations.SerializedName;

public class GuestResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("version")
    private String version;
    @SerializedName("result")
    private GuestListResponse result;

    /**
     * Null when the "result" key is missing.
     */
    public GuestListResponse getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
