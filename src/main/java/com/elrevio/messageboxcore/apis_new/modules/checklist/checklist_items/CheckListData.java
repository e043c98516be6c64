/*
 * Holds the checklist under "result.data". That is its identity, creator, status, user group, and
 * an ordered list of sections. Each section holds items, and each item holds options and
 * transactions with their own image lists. Gson fills the whole tree by reflection. Only
 * internalBarcode has a setter, so the rest stays as received. The toString method prints nested
 * sections by calling their own toString, which prints items and transactions in turn.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CheckListData implements Serializable {

    @SerializedName("checklistCreatedBy")
    private String checklistCreatedBy;

    @SerializedName("checklistCreatedTime")
    private String checklistCreatedTime;

    @SerializedName("checklistDescription")
    private String checklistDescription;

    @SerializedName("checklistId")
    private String checklistId;

    @SerializedName("checklistName")
    private String checklistName;

    /**
     * Null when the key is absent, so code that walks sections, items and transactions must
     * null-check at each list level.
     */
    @SerializedName("checklistSection")
    private List<ChecklistSectionItem> checklistSection;

    @SerializedName("checklistStatus")
    private String checklistStatus;

    @SerializedName("checklistUserGroup")
    private String checklistUserGroup;

    @SerializedName("checklistUserGroupId")
    private String checklistUserGroupId;

    @SerializedName("checklistUserGroupName")
    private String checklistUserGroupName;

    @SerializedName("internalBarcode")
    private String internalBarcode;

    public String getChecklistCreatedBy() {
        return checklistCreatedBy;
    }

    public String getChecklistCreatedTime() {
        return checklistCreatedTime;
    }

    public String getChecklistDescription() {
        return checklistDescription;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public List<ChecklistSectionItem> getChecklistSection() {
        return checklistSection;
    }

    public String getChecklistStatus() {
        return checklistStatus;
    }

    public String getChecklistUserGroup() {
        return checklistUserGroup;
    }

    public String getChecklistUserGroupId() {
        return checklistUserGroupId;
    }

    public String getChecklistUserGroupName() {
        return checklistUserGroupName;
    }

    public String getInternalBarcode() {
        return internalBarcode;
    }

    /**
     * The only mutator here, so internalBarcode is the one value code can set or replace after
     * deserialization.
     */
    public void setInternalBarcode(String internalBarcode) {
        this.internalBarcode = internalBarcode;
    }

    /**
     * The string is labelled "Data{" rather than the class name and leaves out internalBarcode.
     * Printing checklistSection recursively expands every section, item and transaction, which can
     * produce a very long string for large checklists.
     */
    @Override
    public String toString() {
        return
                "Data{" +
                        "checklistDescription = '" + checklistDescription + '\'' +
                        ",checklistStatus = '" + checklistStatus + '\'' +
                        ",checklistCreatedTime = '" + checklistCreatedTime + '\'' +
                        ",checklistCreatedBy = '" + checklistCreatedBy + '\'' +
                        ",checklistName = '" + checklistName + '\'' +
                        ",checklistUserGroup = '" + checklistUserGroup + '\'' +
                        ",checklistUserGroupId = '" + checklistUserGroupId + '\'' +
                        ",checklistId = '" + checklistId + '\'' +
                        ",checklistUserGroupName = '" + checklistUserGroupName + '\'' +
                        ",checklistSection = '" + checklistSection + '\'' +
                        "}";
    }
}
