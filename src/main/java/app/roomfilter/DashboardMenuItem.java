package app.roomfilter;

/**
 * One row of the housekeeping dashboard menu: a filter key, its title and icon, the count label the
 * server reports for it, and whether the server's filter settings show it.
 */
public class DashboardMenuItem {
    private final String key;
    private final String title;
    private String label;
    private final int icon;
    private boolean selected = true;

    public DashboardMenuItem(String key, String title, String label, int icon) {
        this.key = key;
        this.title = title;
        this.label = label;
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
