package app.chat.model;

/**
 * Mutable model for a titled item with optional label, description, code and value.
 */
public class ItemInfo
{
    boolean selected;

    private int id;
    private String title;
    private String label;
    private String description;
    private String subtitle;
    private String code;
    private String value;
    private int counter = 0;

    /**
     * Sets only the core fields; the public five-argument constructor builds on it.
     */
    private ItemInfo(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Delegates to the private constructor first, because this() must be the first statement, then
     * adds label and description.
     */
    public ItemInfo(int id, String title, String subtitle, String label, String description) {

        //Call the three-argument constructor
        this(id, title, subtitle);

        this.label = label;
        this.description = description;
    }

    /**
     * Leaves every field null or zero for callers that fill it in with setters.
     */
    public ItemInfo() {

    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public int getId()
    {
        return id;
    }
    public String getTitle()
    {
        return title;
    }

    public String getCode()
    {
        return code;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isSelected()
    {
        return selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id)
    {
        this.id = id;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }


    public void setCode(String code)
    {
        this.code = code;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
    /**
     * Returns the title, which may be null when the no-argument constructor was used.
     */
    public String toString(){

        return this.title;
    }
}
