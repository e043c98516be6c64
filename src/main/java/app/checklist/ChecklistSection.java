/*
 * One checklist section: Gson turns the checklistItems JSON array into ChecklistItem values that
 * getItems returns. The id and order are mapped but have no getters.
 */
package app.checklist;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChecklistSection
{
    @SerializedName("checklistSectionName")
    private String name;

    @SerializedName("checklistItems")
    private ArrayList<ChecklistItem> items;

    @SerializedName("checklistSectionId")
    private String id;

    @SerializedName("checklistSectionOrder")
    private String order;

    public ArrayList getItems()
    {
        return this.items;
    }

    public String getName()
    {
        return this.name;
    }
}
