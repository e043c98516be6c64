package com.elrevio.messageboxcore.db.model;

/**
 * A choice in a pick list with a selection flag. The first constructor leaves id and parentAreaId
 * at 0, and locationId and companyId null.
 */
public class SelectableOption {
    private String title, subtitle;
    private String locationId;
    private int id;
    private int parentAreaId;
    private String companyId;
    boolean selected;

    public SelectableOption(String title, String subTitle) {
        this.title = title;
        this.subtitle = subTitle;
    }

    public SelectableOption(int id, String title, int parentAreaId, String locationId, String companyId) {
        this.id = id;
        this.title = title;
        this.parentAreaId = parentAreaId;
        this.locationId = locationId;
        this.companyId = companyId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLocationId() {
        return locationId;
    }
    /**
     * Returns the same field as getTitle.
     */
    public String getDisplayTitle(){ return title; }

    public int getParentAreaId() {
        return parentAreaId;
    }

    public int getId() {
        return id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns title, which may be null when built by the five-argument constructor with a null
     * title.
     */
    @Override
    public String toString(){
        return this.title;
    }
}
