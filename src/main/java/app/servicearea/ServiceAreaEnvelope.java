/*
 * Top-level wrapper of a service-area response: status and version strings plus the nested result.
 * Version has no getter.
 */
package app.servicearea;

import com.google.gson.annotations.SerializedName;

public class ServiceAreaEnvelope {

    @SerializedName("result")
    private ServiceAreaResult result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public ServiceAreaResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
