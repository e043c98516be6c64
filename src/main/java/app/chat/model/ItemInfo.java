/*
 * Mutable model for a titled item with an int id, optional subtitle, department, profile image and
 * names, plus a selection flag. Instances come from the five-argument constructor, which chains to
 * the private three-argument one, or from the empty constructor followed by setters. toString
 * yields the title, so list widgets that call it show titles.
 */
package app.chat.model;

/**
 * Mutable model for a titled item with optional department, profile image, first and last name.
 */
public class ItemInfo
{
    /**
     * Package-private, so classes in this package can read or write the flag directly as well as
     * through isSelected and setSelected.
     */
    boolean selected;

    private int id;
    private String title;
    private String department;
    private String profileImage;
    private String subtitle;
    private String firstName;
    private String lastName;
    private int counter = 0;

    /**
     * Reached only through this(...), so id, title and subtitle are always set together with
     * department and profile image.
     */
    private ItemInfo(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Delegates to the private constructor first, because this() must be the first statement, then
     * adds department and profile image.
     */
    public ItemInfo(int id, String title, String subtitle, String department, String profileImage) {

        //Call the three-argument constructor
        this(id, title, subtitle);

        this.department = department;
        this.profileImage = profileImage;
    }

    /**
     * Leaves every field at its default (null strings, id 0, not selected) until setters run.
     */
    public ItemInfo() {

    }

    public String getDepartment() {
        return department;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public int getId()
    {
        return id;
    }
    public String getTitle()
    {
        return title;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public boolean isSelected()
    {
        return selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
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


    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    /**
     * Returns null when no title was ever set, as after the empty constructor.
     */
    public String toString(){

        return this.title;
    }
}
