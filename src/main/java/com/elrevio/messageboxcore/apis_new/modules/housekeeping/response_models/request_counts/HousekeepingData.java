/*
 * Carries housekeeping counts decoded by Gson from a JSON object, where each of thirteen keys maps
 * to one String field through @SerializedName. It is nested under the housekeepingData field of
 * the request_counts Result, so it is filled when that enclosing reply is parsed. Every count is
 * kept as text: Gson turns a JSON number such as 7 into the String "7", and a missing key leaves
 * the field null, so callers must null-check and parse before doing arithmetic.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.request_counts;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class HousekeepingData implements Serializable
{
    @SerializedName("accepted")
    @Expose
    private String accepted;

    @SerializedName("backLog")
    @Expose
    private String backLog;

    @SerializedName("cleanRoomCount")
    @Expose
    private String cleanRoomCount;

    @SerializedName("closedCount")
    @Expose
    private String closedCount;

    /**
     * dscRequest has a getter but no setter, so its value comes from deserialization.
     */
    @SerializedName("dscRequest")
    @Expose
    private String dscRequest;

    @SerializedName("inProgress")
    @Expose
    private String inProgress;

    @SerializedName("inspected")
    @Expose
    private String inspected;

    @SerializedName("inspectionFailed")
    @Expose
    private String inspectionFailed;

    @SerializedName("oor")
    @Expose
    private String oor;

    @SerializedName("oos")
    @Expose
    private String oos;

    @SerializedName("pickup")
    @Expose
    private String pickup;

    /**
     * rushRoom has a getter but no setter, so its value comes from deserialization.
     */
    @SerializedName("rushRoom")
    @Expose
    private String rushRoom;

    @SerializedName("toInspect")
    @Expose
    private String toInspect;

    /**
     * Each getter returns the stored String as is, including null for a key absent from the JSON;
     * no parsing or default is applied.
     */
    public String getAccepted()
    {
        return accepted;
    }

    public String getBackLog()
    {
        return backLog;
    }

    public String getCleanRoomCount()
    {
        return cleanRoomCount;
    }

    public String getClosedCount()
    {
        return closedCount;
    }

    public String getDscRequest()
    {
        return dscRequest;
    }

    public String getInProgress()
    {
        return inProgress;
    }

    public String getInspected()
    {
        return inspected;
    }

    public String getInspectionFailed()
    {
        return inspectionFailed;
    }

    public String getOor()
    {
        return oor;
    }

    public String getOos()
    {
        return oos;
    }

    public String getPickup()
    {
        return pickup;
    }

    public String getRushRoom()
    {
        return rushRoom;
    }

    public String getToInspect()
    {
        return toInspect;
    }

    /**
     * Setters only assign and do not check that the text is numeric, so a value like "abc" is
     * stored and later fails in any caller that parses it.
     */
    public void setAccepted(String accepted)
    {
        this.accepted = accepted;
    }

    public void setBackLog(String backLog)
    {
        this.backLog = backLog;
    }

    public void setCleanRoomCount(String cleanRoomCount)
    {
        this.cleanRoomCount = cleanRoomCount;
    }

    public void setClosedCount(String closedCount)
    {
        this.closedCount = closedCount;
    }

    public void setInProgress(String inProgress)
    {
        this.inProgress = inProgress;
    }

    public void setInspected(String inspected)
    {
        this.inspected = inspected;
    }

    public void setInspectionFailed(String inspectionFailed)
    {
        this.inspectionFailed = inspectionFailed;
    }

    public void setOor(String oor)
    {
        this.oor = oor;
    }

    public void setOos(String oos)
    {
        this.oos = oos;
    }

    public void setPickup(String pickup)
    {
        this.pickup = pickup;
    }

    public void setToInspect(String toInspect)
    {
        this.toInspect = toInspect;
    }
}
