/*
 * Maps a checklist's JSON details (name, id, view status and sections) onto fields; only the
 * section list is read back, through getSections.
 */
package app.checklist;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Checklist2
{
    @SerializedName("checklistName")
    private String name;

    @SerializedName("checklistSection")
    private List<ChecklistSection> sections;

    @SerializedName("checklistViewStatus")
    private boolean viewStatus;

    @SerializedName("checklistId")
    private String id;

    public List<ChecklistSection> getSections()
    {
        return this.sections;
    }
}
