/*
 * Maps one JSON object onto sixteen fields with plain getters and setters and no logic between
 * them. Several fields are named differently from their JSON keys, so a search by key name must go
 * through the @SerializedName values. Instances are held in the serviceStandards list of the
 * Result in this package.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_std;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java serialization of an instance writes all sixteen fields; because qty is Object, this only
 * succeeds if whatever value it holds is itself Serializable.
 */
public class ServiceStandard implements Serializable {

    @Expose
    @SerializedName("categoryId")
    private String categoryId;
    @Expose
    @SerializedName("categoryName")
    private String categoryName;
    @Expose
    @SerializedName("checklistViewStatus")
    private String checklistViewStatus;

    /**
     * Flag-like values such as isQty and isComplaint are strings; Gson turns a JSON true or 1 into
     * "true" or "1", so checks must match that exact text.
     */
    @Expose
    @SerializedName("isQty")
    private String isQty;
    @Expose
    @SerializedName("isComplaint")
    private String isComplaint;
    /**
     * Read from the key categoryLabel, not label.
     */
    @Expose
    @SerializedName("categoryLabel")
    private String label;
    /**
     * Typed Object, so with Gson's default settings a JSON number arrives as a Double (3 becomes
     * 3.0), a string stays a String and an object becomes a map; callers must check the type
     * before casting.
     */
    @Expose
    @SerializedName("qty")
    private Object qty;
    /**
     * Read from standardCode; likewise serviceDescription comes from standardDescription and
     * serviceStandardTime from standardTime.
     */
    @Expose
    @SerializedName("standardCode")
    private String serviceCode;
    @Expose
    @SerializedName("standardDescription")
    private String serviceDescription;
    @Expose
    @SerializedName("serviceStandardId")
    private String serviceStandardId;
    /**
     * Holds the time as the text that was sent; nothing here parses it or checks it against
     * serviceStandardUnit.
     */
    @Expose
    @SerializedName("standardTime")
    private String serviceStandardTime;
    @Expose
    @SerializedName("serviceStandardUnit")
    private String serviceStandardUnit;
    @Expose
    @SerializedName("sopId")
    private String sopId;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("typeText")
    private String typeText;
    @Expose
    @SerializedName("value")
    private String value;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChecklistViewStatus() {
        return checklistViewStatus;
    }

    public String getIsComplaint() {
        return isComplaint;
    }

    public String getIsQty() {
        return isQty;
    }

    public String getLabel() {
        return label;
    }

    public Object getQty() {
        return qty;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getServiceStandardUnit() {
        return serviceStandardUnit;
    }

    public String getSopId() {
        return sopId;
    }

    public String getType() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getValue() {
        return value;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChecklistViewStatus(String checklistViewStatus) {
        this.checklistViewStatus = checklistViewStatus;
    }

    public void setIsComplaint(String isComplaint) {
        this.isComplaint = isComplaint;
    }

    public void setIsQty(String isQty) {
        this.isQty = isQty;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQty(Object qty) {
        this.qty = qty;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setServiceStandardId(String serviceStandardId) {
        this.serviceStandardId = serviceStandardId;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public void setServiceStandardUnit(String serviceStandardUnit) {
        this.serviceStandardUnit = serviceStandardUnit;
    }

    public void setSopId(String sopId) {
        this.sopId = sopId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
