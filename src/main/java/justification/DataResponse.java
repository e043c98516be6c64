/*
 * Gson model of the top-level reply, holding status and version strings and the nested
 * justification result.
 */
package justification;

import com.google.gson.annotations.SerializedName;

public class DataResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("version")
    private String version;
    @SerializedName("result")
    private JustificationData result;


    /**
     * Null when the "result" key is missing.
     */
    public JustificationData getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
