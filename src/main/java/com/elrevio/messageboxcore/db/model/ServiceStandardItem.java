/*
 * Describes one service standard: six values (code, unit, description, id, category and value)
 * fixed by the constructor, plus a category type, a category name, a checklist view status and a
 * quantity flag that are set later. Every value, including the quantity flag, is a String, and
 * instances are Serializable.
 */
package com.elrevio.messageboxcore.db.model;

import java.io.Serializable;

public class ServiceStandardItem implements Serializable {

    private final String serviceStdCode;
    private final String serviceStdUnit;
    private final String serviceStdDesc;
    private final String serviceStdId;
    private final String serviceStdCategory;
    private final String serviceStdValue;
    private String categoryType;
    private String serviceStdCategoryName;
    /**
     * isQuantityEnabled holds a String, not a boolean; its getter returns whatever text was set,
     * or null before setIsQuantityEnabled runs.
     */
    private String checklistViewStatus,isQuantityEnabled;

    /**
     * Parameters come in the order unit, description, id, category, value, code, so code is last
     * although it is declared first; all six are Strings, so a misordered call still compiles.
     * categoryType, serviceStdCategoryName, checklistViewStatus and isQuantityEnabled start null.
     */
    public ServiceStandardItem(String serviceStdUnit, String serviceStdDesc, String serviceStdId,
                               String serviceStdCategory, String serviceStdValue, String serviceStdCode) {
        this.serviceStdUnit = serviceStdUnit;
        this.serviceStdDesc = serviceStdDesc;
        this.serviceStdId = serviceStdId;
        this.serviceStdCategory = serviceStdCategory;
        this.serviceStdValue = serviceStdValue;
        this.serviceStdCode = serviceStdCode;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public  String getChecklistViewStatus(){
        return  checklistViewStatus;
    }

    public String getIsQuantityEnabled() {
        return isQuantityEnabled;
    }

    public String getServiceStdCategory() {
        return serviceStdCategory;
    }

 public String getServiceStdCategoryName() {
        return serviceStdCategoryName;
    }

    public String getServiceStdDesc() {

        return serviceStdDesc;
    }

    public String getServiceStdId() {
        return serviceStdId;
    }

    public String getServiceStdUnit() {
        return serviceStdUnit;
    }

    public String getServiceStdValue() {
        return serviceStdValue;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setChecklistViewStatus(String checklistViewStatus) {
        this.checklistViewStatus = checklistViewStatus;
    }

    public void setIsQuantityEnabled(String isQuantityEnabled) {
        this.isQuantityEnabled = isQuantityEnabled;
    }

    public void setServiceStdCategoryName(String serviceStdCategoryName) {
        this.serviceStdCategoryName = serviceStdCategoryName;
    }
}
