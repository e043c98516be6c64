/*
 * Gson-mapped envelope for a material query reply, with version, status and a nested
 * MaterialResult; only the result and status fields can be read back.
 */
package inventory;

import com.google.gson.annotations.SerializedName;

public class MaterialResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private MaterialResult result;

    public MaterialResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
