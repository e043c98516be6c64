/*
 * Holds the result status code, total, message and list of service areas.
 */
package app.servicearea;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ServiceAreaResult {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("total")
    private int total;

    @SerializedName("message")
    private String message;

    @SerializedName("serviceAreas")
    private ArrayList<ServiceArea2> serviceAreas;

    /**
     * The raw ArrayList return drops the element type, so callers must cast each item to
     * ServiceArea2.
     */
    public ArrayList getServiceAreas() {
        return serviceAreas;
    }
}
