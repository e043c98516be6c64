package app.checklist;

import qe.c_2;

/**
 * Checklist item: annotated fields come from JSON, while required, sequence, value and hint are
 * set locally.
 */
public class ChecklistItem
{
    @c_2("checklistItemTypeName")
    private String typeName;

    @c_2("checklistItemName")
    private String name;

    @c_2("checklistItemTypeId")
    private String typeId;

    @c_2("checklistItemInputDataStatus")
    private String inputDataStatus;

    @c_2("checklistItemTypeDescription")
    private String typeDescription;

    @c_2("checklistItemId")
    private String id;

    @c_2("checklistItemValueType")
    private String valueType;

    @c_2("checklistItemOrder")
    private String order;

    boolean required;
    int sequence;
    String value;
    String hint;

    /**
     * Leaves all JSON-mapped fields null; only required and hint are set.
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
     * Despite the parameter name value, this sets sequence, not the value field.
     */
    public void setSequence(int value)
    {
        this.sequence = value;
    }
}
