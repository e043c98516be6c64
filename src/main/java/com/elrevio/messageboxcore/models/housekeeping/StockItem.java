package com.elrevio.messageboxcore.models.housekeeping;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a room's stock list: an item with its unit price, the quantity counted and the most
 * that may be counted, or a note line that only shows its text.
 */
public class StockItem implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("maxQuantity")
    private int maxQuantity;
    @SerializedName("note")
    private String note;
    @SerializedName("isNote")
    private boolean noteLine;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public String getNote() {
        return note;
    }

    public boolean isNote() {
        return noteLine;
    }
}
