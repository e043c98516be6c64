/*
 * Top of the checklist-items response: a statusCode and a list of HouseKeepingItem categories,
 * each with its own items; Gson reads the keys named in SerializedName.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Result implements Serializable {

    // Integer rather than int, so a reply without statusCode gives null, and unboxing that into an
    // int throws NullPointerException.
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    @Expose
    @SerializedName("houseKeepingItems")
    private List<HouseKeepingItem> houseKeepingItems = null;

    public List<HouseKeepingItem> getHouseKeepingItems() {
        return houseKeepingItems;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setHouseKeepingItems(List<HouseKeepingItem> houseKeepingItems) {
        this.houseKeepingItems = houseKeepingItems;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
