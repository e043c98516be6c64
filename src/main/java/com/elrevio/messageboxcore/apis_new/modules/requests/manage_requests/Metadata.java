/*
 * Holds the nested object under the "metaData" key of a request record: guest arrival and
 * departure dates, VIP fields and a workflow id, all kept as raw strings and mapped by Gson
 * through the annotated keys.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Metadata implements Serializable {
    @SerializedName(value = "arrivalDate")
    private String arrivalDate;

    @SerializedName(value = "departureDate")
    private String departureDate;

    @SerializedName(value = "vipCode")
    private String vipCode;

    @SerializedName(value = "vipStatus")
    private String vipStatus;


    /**
     * Readable through its getter but with no setter, so only Gson's direct field access fills it.
     */
    @SerializedName(value = "workflowId")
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
