package app.checklist;

import qe.c_2;

/**
 * Only the checklist is exposed; message and statusCode have no getters.
 */
public class ChecklistResult
{
    @c_2("message")
    private String message;

    @c_2("checkListDetails")
    private Checklist2 checklist;

    @c_2("statusCode")
    private int statusCode;

    public Checklist2 getChecklist()
    {
        return this.checklist;
    }
}
