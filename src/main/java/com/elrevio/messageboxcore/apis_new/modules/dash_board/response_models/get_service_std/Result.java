/*
 * Carries a status code, message and list of ServiceStandard records, which Gson parses from the
 * matching JSON keys.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_std;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @Expose
    @SerializedName("serviceStandards")
    private List<ServiceStandard> serviceStandards = null;
    /**
     * Integer here, unlike the String code in the service-areas Result: a fractional or
     * non-numeric value makes Gson's parse fail, and a missing one leaves null, which throws if
     * unboxed to int.
     */
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public List<ServiceStandard> getServiceStandards() {
        return serviceStandards;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServiceStandards(List<ServiceStandard> serviceStandards) {
        this.serviceStandards = serviceStandards;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

}
