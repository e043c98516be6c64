package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;

import json.JsonField;

/**
 * Holds the nested "metaData" object of a request. Each field is bound to the JSON key given in
 * its annotation, and every value is kept as text.
 */
public class Metadata implements Serializable {
    /**
     * arrivalDate and departureDate are plain strings and are not parsed here, so any ordering
     * between them is not checked.
     */
    @JsonField(value = "arrivalDate")
    private String arrivalDate;

    @JsonField(value = "departureDate")
    private String departureDate;

    @JsonField(value = "vipCode")
    private String vipCode;

    @JsonField(value = "vipStatus")
    private String vipStatus;


    /**
     * workflowId has a getter but no setter in this class, so code here can only read it.
     */
    @JsonField(value = "workflowId")
    private String workflowId;


    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getVipStatus() {
        return vipStatus;
    }


    public String getWorkflowId() {
        return workflowId;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }


    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }


    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }


    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

}
