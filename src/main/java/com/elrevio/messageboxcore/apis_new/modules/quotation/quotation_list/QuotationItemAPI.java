/*
 * Gson model for one line of a quotation list: identifiers, an item code with a count and a rate,
 * text fields and attached images. Every field has a setter, so callers can also build or edit
 * items in code. Absent keys leave object fields null and leave the count and the rate at zero.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QuotationItemAPI implements Serializable {

    @SerializedName("comments")
    private String comments;

    @SerializedName("description")
    private String description;

    /**
     * Held as a String here, and Gson also reads a JSON number into it as text.
     */
    @SerializedName("dormantRequestId")
    private String dormantRequestId;

    @SerializedName("id")
    private String id;

    /**
     * Null when the reply has no images key; the getter hands back this same list, so changes made
     * through it change the item.
     */
    @SerializedName("images")
    private ArrayList<ImagesItem> images;

    @SerializedName("itemCode")
    private String itemCode;

    /**
     * A missing or JSON-null itemCount stays 0, because Gson does not assign null to a primitive
     * field.
     */
    @SerializedName("itemCount")
    private int itemCount;

    @SerializedName("itemId")
    private String itemId;

    /**
     * Stored as a float, so rates are single precision; a value such as 0.1 is held only
     * approximately.
     */
    @SerializedName("itemRate")
    private float itemRate;

    @SerializedName("lastUpdatedUserId")
    private String lastUpdatedUserId;

    @SerializedName("quotationCode")
    private String quotationCode;

    @SerializedName("quotationId")
    private String quotationId;

    /**
     * Declared as Object, so Gson keeps whatever JSON shape arrives: a number becomes a Double
     * under Gson's defaults, an object becomes a map, and a string stays a String.
     */
    @SerializedName("serviceRequestId")
    private Object serviceRequestId;

    /**
     * Kept as raw text; nothing here parses it into a date.
     */
    @SerializedName("updatedDate")
    private String updatedDate;

    @SerializedName("version")
    private String version;

    public String getComments() {
        return comments;
    }

    public String getDescription() {
        return description;
    }

    public String getDormantRequestId() {
        return dormantRequestId;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ImagesItem> getImages() {
        return images;
    }

    public String getItemCode() {
        return itemCode;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemId() {
        return itemId;
    }

    public float getItemRate() {
        return itemRate;
    }

    public String getLastUpdatedUserId() {
        return lastUpdatedUserId;
    }

    public String getQuotationCode() {
        return quotationCode;
    }

    public String getQuotationId() {
        return quotationId;
    }

    public Object getServiceRequestId() {
        return serviceRequestId;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getVersion() {
        return version;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDormantRequestId(String dormantRequestId) {
        this.dormantRequestId = dormantRequestId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<ImagesItem> images) {
        this.images = images;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemRate(float itemRate) {
        this.itemRate = itemRate;
    }

    public void setLastUpdatedUserId(String lastUpdatedUserId) {
        this.lastUpdatedUserId = lastUpdatedUserId;
    }

    public void setQuotationCode(String quotationCode) {
        this.quotationCode = quotationCode;
    }

    public void setQuotationId(String quotationId) {
        this.quotationId = quotationId;
    }

    public void setServiceRequestId(Object serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
