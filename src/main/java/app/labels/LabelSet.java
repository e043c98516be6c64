package app.labels;

/**
 * Plain holder for one label's id, title, subtitle and visibility flag. Visibility can only be set
 * through the constructor, since no setter or getter exists for it.
 */
public class LabelSet {

    String labelId;
    boolean visible;
    String title;
    String subtitle;

    /**
     * Argument order differs from field order: the visibility flag comes first, then the id.
     */
    public LabelSet(boolean visible, String labelId, String title, String subtitle) {
        this.labelId = labelId;
        this.visible = visible;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }
}
