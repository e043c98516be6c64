/*
 * Maps one checklist item inside a section, with its identity, order, type, weight, mandatory
 * flag, recorded transactions and selectable options. Gson fills it by reflection. Only the
 * mandatory flag has a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChecklistItemsItem implements Serializable {

    @SerializedName("checklistItemId")
    private String checklistItemId;

    @SerializedName("checklistItemInputDataStatus")
    private String checklistItemInputDataStatus;

    /**
     * Primitive int, so a missing key reads as 0, and code cannot tell an absent flag from an
     * explicit 0.
     */
    @SerializedName("checklistItemMandatory")
    private int checklistItemMandatory;

    @SerializedName("checklistItemName")
    private String checklistItemName;

    /**
     * Kept as a String, so sorting items by it directly is lexicographic. For example, "10" sorts
     * before "2", so parse it to a number first for numeric order.
     */
    @SerializedName("checklistItemOrder")
    private String checklistItemOrder;

    @SerializedName("checklistItemTypeOptionType")
    private String checklistItemTypeOptionType;

    @SerializedName("checklistItemTypeValueType")
    private String checklistItemTypeValueType;

    @SerializedName("checklistItemWeight")
    private String checklistItemWeight;

    /**
     * Both this list and options stay null when their keys are absent.
     */
    @SerializedName("checklistTransactions")
    private List<ChecklistTransactionsItem> checklistTransactions;

    @SerializedName("options")
    private List<ChecklistOptionItem> options;

    public String getChecklistItemId() {
        return checklistItemId;
    }

    public String getChecklistItemInputDataStatus() {
        return checklistItemInputDataStatus;
    }

    public int getChecklistItemMandatory() {
        return checklistItemMandatory;
    }

    public String getChecklistItemName() {
        return checklistItemName;
    }

    public String getChecklistItemOrder() {
        return checklistItemOrder;
    }

    public String getChecklistItemTypeOptionType() {
        return checklistItemTypeOptionType;
    }

    public String getChecklistItemTypeValueType() {
        return checklistItemTypeValueType;
    }

    public String getChecklistItemWeight() {
        return checklistItemWeight;
    }

    public List<ChecklistTransactionsItem> getChecklistTransactions() {
        return checklistTransactions;
    }

    public List<ChecklistOptionItem> getOptions() {
        return options;
    }

    public void setChecklistItemMandatory(int checklistItemMandatory) {
        this.checklistItemMandatory = checklistItemMandatory;
    }

    /**
     * The output includes name, order, transactions, id and input status. It leaves out the
     * mandatory flag, option and value types, weight and options.
     */
    @Override
    public String toString() {
        return
                "ChecklistItemsItem{" +
                        "checklistItemName = '" + checklistItemName + '\'' +
                        ",checklistItemOrder = '" + checklistItemOrder + '\'' +
                        ",checklistTransactions = '" + checklistTransactions + '\'' +
                        ",checklistItemId = '" + checklistItemId + '\'' +
                        ",checklistItemInputDataStatus = '" + checklistItemInputDataStatus + '\'' +
                        "}";
    }
}
