package app.catalog;

import qe.c_2;

/**
 * Catalog entry mapped from JSON; selected is local UI state, not read from the JSON.
 */
public class CatalogItem
{
    @c_2("createdAt")
    private Object createdAt;

    @c_2("id")
    private String id;

    /**
     * Cost is kept as a string, so it must be parsed before doing any arithmetic.
     */
    @c_2("cost")
    private String cost;

    @c_2("createdBy")
    private Object createdBy;

    @c_2("updatedBy")
    private Object updatedBy;

    @c_2("title")
    private String title;

    @c_2("updatedAt")
    private Object updatedAt;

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
