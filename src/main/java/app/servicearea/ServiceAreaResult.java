package app.servicearea;

import java.util.ArrayList;

import qe.c_2;

/**
 * Inner result that holds the list of service areas.
 */
public class ServiceAreaResult {

    @c_2("statusCode")
    private String statusCode;

    @c_2("total")
    private int total;

    @c_2("message")
    private String message;

    @c_2("serviceAreas")
    private ArrayList<ServiceArea2> serviceAreas;

    /**
     * Returns the raw list, so the element type is lost for callers.
     */
    public ArrayList getServiceAreas() {
        return serviceAreas;
    }
}
