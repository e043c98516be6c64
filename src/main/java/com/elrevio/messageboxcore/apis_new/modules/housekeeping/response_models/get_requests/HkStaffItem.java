/*
 * Bundles one staff member's name, id and avatar URL with an int timeLeft that the constructor
 * starts at 0; timeLeft is the only field with a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests;

public class HkStaffItem {

    String staffId;

    String name;

    String avatarUrl;

    int timeLeft;

    /**
     * The arguments come in the order name, then staffId; swapping these two Strings still
     * compiles.
     */
    public HkStaffItem(String name, String staffId, String avatarUrl) {
        this.name = name;
        this.staffId = staffId;
        this.avatarUrl = avatarUrl;
        timeLeft = 0;
    }

    public String getStaffId() {
        return staffId;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }
}
