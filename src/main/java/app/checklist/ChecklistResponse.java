/*
 * Top-level checklist reply: Gson maps version, status and a result object, which getResult
 * returns or null when the key is absent.
 */
package app.checklist;

import com.google.gson.annotations.SerializedName;

public class ChecklistResponse
{
    @SerializedName("result")
    private ChecklistResult result;

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    public ChecklistResult getResult()
    {
        return this.result;
    }

    public String getStatus()
    {
        return this.status;
    }
}
