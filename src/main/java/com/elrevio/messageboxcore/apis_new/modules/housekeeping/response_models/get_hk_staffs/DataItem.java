/*
 * Holds one housekeeping staff member's id and name, which Gson fills and the setters can later
 * overwrite.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_hk_staffs;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Serializable {

    @SerializedName("staffId")
    private String staffId;

    @SerializedName("staffName")
    private String staffName;

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    /**
     * Prints the name before the id, with a null field shown as null, so staffName "X" and staffId
     * "7" give DataItem{staffName = 'X',staffId = '7'}.
     */
    @Override
    public String toString() {
        return
                "DataItem{" +
                        "staffName = '" + staffName + '\'' +
                        ",staffId = '" + staffId + '\'' +
                        "}";
    }
}
