package com.elrevio.messageboxcore.models.housekeeping;

/**
 * A titled row with a checked flag. The shorter constructors leave id at 0, and userId and pathId
 * at null.
 */
public class HousekeepingItem {

    int id;
    String title;
    boolean checked;
    String userId;

    public String getPathId() {
        return pathId;
    }

    String pathId;

    public HousekeepingItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;

    }

    public HousekeepingItem(int id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;

    }


    /**
     * Delegates with an empty pathId, so getPathId returns "" here and not null.
     */
    public HousekeepingItem(int id, String title, boolean checked,String userId) {
        this(id,title,checked,userId,"");

    }
    public HousekeepingItem(int id, String title, boolean checked,String userId,String pathId) {
        this.id = id;
        this.title = title;
        this.checked = checked;
        this.userId=userId;
        this.pathId=pathId;

    }
    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
