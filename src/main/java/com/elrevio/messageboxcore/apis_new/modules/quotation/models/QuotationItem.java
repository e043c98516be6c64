/*
 * Models one quotation line, read from or written to JSON, with an id, code, description, unit,
 * unit cost, quantity, comment and a list of QuotationImageLocal images. Only comment, quantity
 * and images have setters, so the other fields get their values through deserialization.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.models;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QuotationItem implements Serializable
{
    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "comment")
    private String comment;

    /**
     * A float keeps about seven significant digits, so a decimal price is stored as the nearest
     * binary value and a total of costPerUnit times quantity can differ slightly from the exact
     * decimal amount.
     */
    @SerializedName(value = "costPerUnit")
    private float costPerUnit;

    @SerializedName(value = "quantity")
    private int quantity = 0;

    @SerializedName(value = "unit")
    private String unit;

    @SerializedName(value = "images")
    private ArrayList<QuotationImageLocal> images;

    public String getCode()
    {
        return code;
    }

    public String getComment()
    {
        return comment;
    }

    public float getCostPerUnit()
    {
        return costPerUnit;
    }

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes this item;
     * null if the JSON had no images key and setImages was never called.
     */
    public ArrayList<QuotationImageLocal> getImages()
    {
        return images;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this item.
     */
    public void setImages(ArrayList<QuotationImageLocal> images)
    {
        this.images = images;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }
}
