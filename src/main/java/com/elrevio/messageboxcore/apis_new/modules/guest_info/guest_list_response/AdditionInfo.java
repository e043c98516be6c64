package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One titled line of a guest's additional information ("additionInfo" in the guest answers), shown
 * as title and value in the guest and housekeeping screens.
 */
public class AdditionInfo implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("value")
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
