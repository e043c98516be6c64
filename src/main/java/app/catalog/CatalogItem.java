/*
 * Holds one catalog entry that Gson fills from JSON through the SerializedName keys; id, title and
 * cost are read as strings, and a selection flag is toggled by callers.
 */
package app.catalog;

import com.google.gson.annotations.SerializedName;

public class CatalogItem
{
    @SerializedName("createdAt")
    private Object createdAt;

    @SerializedName("id")
    private String id;

    @SerializedName("cost")
    private String cost;

    @SerializedName("createdBy")
    private Object createdBy;

    @SerializedName("updatedBy")
    private Object updatedBy;

    @SerializedName("title")
    private String title;

    @SerializedName("updatedAt")
    private Object updatedAt;

    /**
     * Starts false and changes through setSelected, unless the JSON carries a matching key.
     */
    boolean selected;

    public String getCost()
    {
        return this.cost;
    }

    public String getId()
    {
        return this.id;
    }

    public String getTitle()
    {
        return this.title;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
