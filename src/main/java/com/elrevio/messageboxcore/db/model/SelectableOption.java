package com.elrevio.messageboxcore.db.model;

/**
 * A choice in a pick list with a selection flag. The first constructor leaves id and count at 0,
 * and label and value null.
 */
public class SelectableOption {
    private String title, subtitle;
    private String label;
    private int id;
    private int count;
    private String value;
    boolean selected;

    public SelectableOption(String title, String subTitle) {
        this.title = title;
        this.subtitle = subTitle;
    }

    /**
     * Argument mapping: the label parameter is stored in title, and the title parameter is stored
     * in label.
     */
    public SelectableOption(int id, String label, int count, String title, String value) {
        this.id = id;
        this.title = label;
        this.count = count;
        this.label = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLabel() {
        return label;
    }
    /**
     * Returns the same field as getTitle.
     */
    public String getDisplayTitle(){ return title; }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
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
     * label.
     */
    @Override
    public String toString(){
        return this.title;
    }
}
