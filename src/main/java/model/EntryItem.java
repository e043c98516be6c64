package model;

/**
 * One pick of the keyboard's request flow (a service standard, a category, a location or service
 * area, a staff member): the id sent to the server and the title shown and matched while typing.
 * parentId holds the parent id (the category of a service standard, the location of an area).
 */
public class EntryItem {
    private String id;
    private String title;
    private int parentId;
    private String categoryName;
    private String categoryType;
    private String value;
    private String firstName;
    private String lastName;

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** The confirmation text prints the picked location and category by their titles. */
    @Override
    public String toString() {
        return title;
    }
}
