package app.checklist;

import qe.c_2;

/**
 * Top-level checklist reply; the result is null if the JSON lacks it.
 */
public class ChecklistResponse
{
    @c_2("result")
    private ChecklistResult result;

    @c_2("version")
    private String version;

    @c_2("status")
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
