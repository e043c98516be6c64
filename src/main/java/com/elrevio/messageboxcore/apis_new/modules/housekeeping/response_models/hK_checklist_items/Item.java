package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a housekeeping checklist type (minibar or linen): id, name, cost, count and room stock; count and room stock come as text.
 */
public class Item implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("cost")
    private String cost;
    @SerializedName("count")
    private String count;
    @SerializedName("roomStock")
    private String roomStock;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRoomStock() {
        return roomStock;
    }

    public void setRoomStock(String roomStock) {
        this.roomStock = roomStock;
    }
}
