/*
 * Models one checklist item: Gson fills the SerializedName fields from the item JSON, while
 * required, sequence, value and hint are client state set through the constructor or the setters.
 */
package app.checklist;

import com.google.gson.annotations.SerializedName;

public class ChecklistItem
{
    @SerializedName("checklistItemTypeName")
    private String typeName;

    @SerializedName("checklistItemName")
    private String name;

    @SerializedName("checklistItemTypeId")
    private String typeId;

    @SerializedName("checklistItemInputDataStatus")
    private String inputDataStatus;

    @SerializedName("checklistItemTypeDescription")
    private String typeDescription;

    @SerializedName("checklistItemId")
    private String id;

    @SerializedName("checklistItemValueType")
    private String valueType;

    @SerializedName("checklistItemOrder")
    private String order;

    /**
     * These four fields have no SerializedName key; an item built by Gson does not run the
     * two-argument constructor, so required stays false and hint stays null unless the JSON has
     * those keys.
     */
    boolean required;
    int sequence;
    String value;
    String hint;

    /**
     * Sets only required and hint; every mapped field, value and sequence stays null or 0 until
     * set.
     */
    public ChecklistItem(boolean required, String hint)
    {
        this.required = required;
        this.hint = hint;
    }

    public String getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValueType()
    {
        return valueType;
    }

    public String getValue()
    {
        return this.value;
    }

    public String getHint()
    {
        return hint;
    }

    public int getSequence()
    {
        return this.sequence;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Nothing else assigns sequence, so it stays 0 until this is called.
     */
    public void setSequence(int value)
    {
        this.sequence = value;
    }
}
