/*
 * Maps the result object of a housekeeping request-count reply, where only housekeepingData and
 * statusCode have concrete types and the other six keys are typed Object. Gson decodes an Object
 * field by the JSON shape: a number such as 3 becomes the Double 3.0, an object becomes a Map, an
 * array a List, and a string stays a String.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.request_counts;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    @SerializedName("corporateData")
    @Expose
    private Object corporateData;

    @SerializedName("escalationCount")
    @Expose
    private Object escalationCount;

    /**
     * Decoded into the HousekeepingData class of this package; null when the reply lacks the
     * housekeepingData key or sends JSON null.
     */
    @SerializedName("housekeepingData")
    @Expose
    private HousekeepingData housekeepingData;

    @SerializedName("message")
    @Expose
    private Object message;

    @SerializedName("openCount")
    @Expose
    private Object openCount;

    /**
     * Boxed Integer rather than int, so an absent statusCode reads as null, and unboxing it in a
     * comparison such as getStatusCode() == 200 throws NullPointerException.
     */
    @SerializedName("statusCode")
    @Expose
    private Integer statusCode;

    /**
     * The JSON key is spelled unAccepetedcount, and Gson matches it only by that exact string.
     */
    @SerializedName("unAccepetedcount")
    @Expose
    private Object unAccepetedcount;

    @SerializedName("unassignedCount")
    @Expose
    private Object unassignedCount;

    public Object getCorporateData()
    {
        return corporateData;
    }

    public Object getEscalationCount()
    {
        return escalationCount;
    }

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
