package model;

/**
 * One pick of the keyboard's request flow (a service standard, a category, a location or service
 * area, a staff member): the id sent to the server and the title shown and matched while typing.
 * category holds the parent id (the category of a service standard, the location of an area).
 */
public class EntryItem {
    private String id;
    private String title;
    private int category;
    private String categoryName;
    private String categoryType;
    private String value;
    private String imageUrl;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /** The service standard's time in minutes (its lead time). */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** The confirmation text prints the picked location and category by their titles. */
    @Override
    public String toString() {
        return title;
    }
}
