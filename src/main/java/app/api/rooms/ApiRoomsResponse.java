/*
 * Gson model of the rooms response envelope: result carries the service-area list, status is a
 * plain string, and version is parsed but has no getter.
 */
package app.api.rooms;

import com.google.gson.annotations.SerializedName;

public class ApiRoomsResponse {

    @SerializedName("result")
    private ServiceAreaResult result;

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    public ServiceAreaResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
