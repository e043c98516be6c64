/*
 * Middle layer of the checklist reply holding message, statusCode and the checkListDetails object
 * that getChecklist returns.
 */
package app.checklist;

import com.google.gson.annotations.SerializedName;

public class ChecklistResult
{
    @SerializedName("message")
    private String message;

    @SerializedName("checkListDetails")
    private Checklist2 checklist;

    @SerializedName("statusCode")
    private int statusCode;

    public Checklist2 getChecklist()
    {
        return this.checklist;
    }
}
