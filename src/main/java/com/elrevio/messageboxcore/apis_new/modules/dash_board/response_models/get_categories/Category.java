/*
 * One category entry from a get-categories reply, bound by Gson to string fields such as id, name,
 * description, location, scan code and flags, with a getter and a setter for each. Every field
 * carries @Expose, so it stays included even when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. Values are stored and returned unchanged, with no
 * validation or conversion.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_categories;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Category implements Serializable {

    /**
     * Ids are strings here, so leading zeros or non-numeric ids from the JSON survive exactly as
     * sent.
     */
    @SerializedName("categoryId")
    @Expose
    private String categoryId;

    @SerializedName("categoryName")
    @Expose
    private String categoryName;

    @SerializedName("categoryDescription")
    @Expose
    private String categoryDescription;

    @SerializedName("categoryLabelId")
    @Expose
    private String categoryLabelId;


    @SerializedName("locationId")
    @Expose
    private String locationId;

    @SerializedName("scanCode")
    @Expose
    private String scanCode;

    /**
     * Flag-like values such as tagFlag and enableQuotation are plain strings, not booleans, so
     * callers must compare the exact text the server sends.
     */
    @SerializedName("tagFlag")
    @Expose
    private String tagFlag;

    @SerializedName("categoryScSubType")
    @Expose
    private String categoryScSubType;

    @SerializedName("enableQuotation")
    @Expose
    private String enableQuotation;

    /**
     * These accessors sit above the type field they use; Java lets a method refer to a field
     * declared later in the class body.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Declared after its accessors but bound the same way as the other fields, from the JSON key
     * "type".
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getCategoryId() {
        return categoryId;
    }


    public String getCategoryName() {
        return categoryName;
    }


    public String getCategoryDescription() {
        return categoryDescription;
    }


    public String getCategoryLabelId() {
        return categoryLabelId;
    }


    public String getLocationId() {
        return locationId;
    }


    public String getScanCode() {
        return scanCode;
    }


    public String getTagFlag() {
        return tagFlag;
    }


    public String getCategoryScSubType() {
        return categoryScSubType;
    }


    public String getEnableQuotation() {
        return enableQuotation;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public void setCategoryLabelId(String categoryLabelId) {
        this.categoryLabelId = categoryLabelId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public void setTagFlag(String tagFlag) {
        this.tagFlag = tagFlag;
    }

    public void setCategoryScSubType(String categoryScSubType) {
        this.categoryScSubType = categoryScSubType;
    }

    public void setEnableQuotation(String enableQuotation) {
        this.enableQuotation = enableQuotation;
    }
}
