/*
 * Carries a status code, message, total and list of ServiceArea records. Gson fills them from the
 * JSON keys named in each @SerializedName, and callers read them through the getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    @Expose
    @SerializedName("serviceAreas")
    private List<ServiceArea> serviceAreas = null;
    @Expose
    @SerializedName("statusCode")
    private String statusCode;
    /**
     * Typed Object, so with Gson's default settings a JSON number lands here as a Double, e.g. 12
     * becomes 12.0.
     */
    @Expose
    @SerializedName("total")
    private Object total;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public List<ServiceArea> getServiceAreas() {
        return serviceAreas;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Object getTotal() {
        return total;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServiceAreas(List<ServiceArea> serviceAreas) {
        this.serviceAreas = serviceAreas;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTotal(Object total) {
        this.total = total;
    }

}
