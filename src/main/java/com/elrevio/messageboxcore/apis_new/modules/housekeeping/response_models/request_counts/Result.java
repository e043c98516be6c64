package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.request_counts;

import java.io.Serializable;

import json.JsonField;
import json.StringEncoder;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    /**
     * Fields typed Object keep whatever JSON value arrives, so callers must check the runtime type
     * before casting.
     */
    @JsonField("corporateData")
    @StringEncoder
    private Object corporateData;

    @JsonField("escalationCount")
    @StringEncoder
    private Object escalationCount;

    @JsonField("housekeepingData")
    @StringEncoder
    private HousekeepingData housekeepingData;

    @JsonField("message")
    @StringEncoder
    private Object message;

    @JsonField("openCount")
    @StringEncoder
    private Object openCount;

    /**
     * statusCode is an Integer, so it stays null when the key is absent, unlike the int fields in
     * other models.
     */
    @JsonField("statusCode")
    @StringEncoder
    private Integer statusCode;

    /**
     * The key spelling "unAccepetedcount" must match the server's key exactly; correcting it would
     * stop the field from being filled.
     */
    @JsonField("unAccepetedcount")
    @StringEncoder
    private Object unAccepetedcount;

    @JsonField("unassignedCount")
    @StringEncoder
    private Object unassignedCount;

    public Object getCorporateData()
    {
        return corporateData;
    }

    public Object getEscalationCount()
    {
        return escalationCount;
    }

    /**
     * Returns null when the response has no housekeepingData object.
     */
    public HousekeepingData getHousekeepingData()
    {
        return housekeepingData;
    }

    public Object getMessage()
    {
        return message;
    }

    public Object getOpenCount()
    {
        return openCount;
    }

    public Integer getStatusCode()
    {
        return statusCode;
    }

    public Object getUnAccepetedcount()
    {
        return unAccepetedcount;
    }

    public Object getUnassignedCount()
    {
        return unassignedCount;
    }

    public void setCorporateData(Object corporateData)
    {
        this.corporateData = corporateData;
    }

    public void setEscalationCount(Object escalationCount)
    {
        this.escalationCount = escalationCount;
    }

    public void setHousekeepingData(HousekeepingData housekeepingData)
    {
        this.housekeepingData = housekeepingData;
    }

    public void setMessage(Object message)
    {
        this.message = message;
    }

    public void setOpenCount(Object openCount)
    {
        this.openCount = openCount;
    }

    public void setStatusCode(Integer statusCode)
    {
        this.statusCode = statusCode;
    }

    public void setUnAccepetedcount(Object unAccepetedcount)
    {
        this.unAccepetedcount = unAccepetedcount;
    }

    public void setUnassignedCount(Object unassignedCount)
    {
        this.unassignedCount = unassignedCount;
    }
}
