package app.labels;

/**
 * Plain holder for one item row's name, category id, category name and visibility flag.
 * Visibility can only be set through the constructor, since no setter or getter exists for it.
 */
public class LabelSet {

    String itemName;
    boolean visible;
    String categoryId;
    String categoryName;

    /**
     * Argument order differs from field order: the visibility flag comes first, then the item name.
     */
    public LabelSet(boolean visible, String itemName, String categoryId, String categoryName) {
        this.itemName = itemName;
        this.visible = visible;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
