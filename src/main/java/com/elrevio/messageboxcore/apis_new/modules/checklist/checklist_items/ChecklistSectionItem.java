/*
 * Maps one checklist section, with its id, name, order, scoring value and ordered list of items.
 * Gson fills it. Only the scoring value can be changed after deserialization.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChecklistSectionItem implements Serializable {

    @SerializedName("checklistItems")
    private List<ChecklistItemsItem> checklistItems;

    @SerializedName("checklistSectionId")
    private String checklistSectionId;

    @SerializedName("checklistSectionName")
    private String checklistSectionName;

    @SerializedName("checklistSectionOrder")
    private String checklistSectionOrder;

    /**
     * Held as a String and the only field with a setter here. It is also left out of toString.
     */
    @SerializedName("checklistSectionScoring")
    private String checklistSectionScoring;

    /**
     * Returns the stored list itself, or null when "checklistItems" was absent.
     */
    public List<ChecklistItemsItem> getChecklistItems() {
        return checklistItems;
    }

    public String getChecklistSectionId() {
        return checklistSectionId;
    }

    public String getChecklistSectionName() {
        return checklistSectionName;
    }

    public String getChecklistSectionOrder() {
        return checklistSectionOrder;
    }

    public String getChecklistSectionScoring() {
        return checklistSectionScoring;
    }

    public void setChecklistSectionScoring(String checklistSectionScoring) {
        this.checklistSectionScoring = checklistSectionScoring;
    }

    /**
     * Printing checklistItems recursively calls each item's toString, which in turn expands its
     * transactions.
     */
    @Override
    public String toString() {
        return
                "ChecklistSectionItem{" +
                        "checklistSectionId = '" + checklistSectionId + '\'' +
                        ",checklistItems = '" + checklistItems + '\'' +
                        ",checklistSectionName = '" + checklistSectionName + '\'' +
                        ",checklistSectionOrder = '" + checklistSectionOrder + '\'' +
                        "}";
    }
}
