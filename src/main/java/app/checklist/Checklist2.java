package app.checklist;

import java.util.List;

import qe.c_2;

/**
 * Fields are filled from JSON by the keys in their annotations.
 */
public class Checklist2
{
    @c_2("checklistName")
    private String name;

    @c_2("checklistSection")
    private List<ChecklistSection> sections;

    @c_2("checklistViewStatus")
    private boolean viewStatus;

    @c_2("checklistId")
    private String id;

    /**
     * Returns the raw list, which stays null if the JSON lacks checklistSection.
     */
    public List getSections()
    {
        return this.sections;
    }
}
