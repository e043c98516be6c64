package app.checklist;

import java.util.ArrayList;

import qe.c_2;

/**
 * One checklist section, mapped from JSON keys.
 */
public class ChecklistSection
{
    @c_2("checklistSectionName")
    private String name;

    @c_2("checklistItems")
    private ArrayList<ChecklistItem> items;

    @c_2("checklistSectionId")
    private String id;

    @c_2("checklistSectionOrder")
    private String order;

    /**
     * Raw type; the elements are ChecklistItem. The list is null when checklistItems is absent.
     */
    public ArrayList getItems()
    {
        return this.items;
    }

    public String getName()
    {
        return this.name;
    }
}
