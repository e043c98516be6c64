package com.elrevio.messageboxcore.models.housekeeping;

/**
 * A titled row with a checked flag. The shorter constructors leave id at 0, and detail and remark
 * at null.
 */
public class HousekeepingItem {

    int id;
    String title;
    boolean checked;
    String detail;

    public String getRemark() {
        return remark;
    }

    String remark;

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
     * Delegates with an empty remark, so getRemark returns "" here and not null.
     */
    public HousekeepingItem(int id, String title, boolean checked,String detail) {
        this(id,title,checked,detail,"");

    }
    public HousekeepingItem(int id, String title, boolean checked,String detail,String remark) {
        this.id = id;
        this.title = title;
        this.checked = checked;
        this.detail=detail;
        this.remark=remark;

    }
    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
