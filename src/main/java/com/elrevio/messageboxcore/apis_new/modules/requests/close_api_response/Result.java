/*
 * Body of the reply to closing a request: Gson fills the status code, checklist flag, close times,
 * message, the nested chat Data, the request id and the housekeeping entries, and each field has a
 * getter and a setter. Numeric and boolean fields use wrapper types, so a key missing from the
 * JSON leaves them null rather than 0 or false.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    /**
     * Unboxing a null statusCode into an int throws NullPointerException, so test it for null
     * before comparing it as an int.
     */
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    @Expose
    @SerializedName("isCheckList")
    private Boolean isCheckList;

    @Expose
    @SerializedName("closeTime")
    private String closeTime;

    /**
     * closeTime and closeTimeUtc are both raw strings; nothing here converts one into the other.
     */
    @Expose
    @SerializedName("closeTimeUtc")
    private String closeTimeUtc;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private Data data;

    @Expose
    @SerializedName("requestId")
    private Integer requestId;

    /**
     * The explicit null matches the default; with Gson's default Object handling, JSON objects in
     * this list arrive as maps and numbers as doubles.
     */
    @Expose
    @SerializedName("housekeepingData")
    private List<Object> housekeepingData = null;

    public String getCloseTime() {
        return closeTime;
    }

    public String getCloseTimeUtc() {
        return closeTimeUtc;
    }

    public Data getData() {
        return data;
    }

    public List<Object> getHousekeepingData() {
        return housekeepingData;
    }

    public Boolean getIsCheckList() {
        return isCheckList;
    }

    public String getMessage() {
        return message;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setCloseTimeUtc(String closeTimeUtc) {
        this.closeTimeUtc = closeTimeUtc;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setHousekeepingData(List<Object> housekeepingData) {
        this.housekeepingData = housekeepingData;
    }

    public void setIsCheckList(Boolean isCheckList) {
        this.isCheckList = isCheckList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

}
