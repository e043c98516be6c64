/*
 * Maps one image attached to a recorded checklist transaction, by id and name. Its toString prints
 * both values, so the image shows up readably when the transaction is printed.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ChecklistTransactionImagesItem implements Serializable {

    @SerializedName("checklistTransactionImageId")
    private String checklistTransactionImageId;

    @SerializedName("checklistTransactionImageName")
    private String checklistTransactionImageName;

    public String getChecklistTransactionImageId() {
        return checklistTransactionImageId;
    }

    public String getChecklistTransactionImageName() {
        return checklistTransactionImageName;
    }

    /**
     * Prints null fields as "null" within the quotes.
     */
    @Override
    public String toString() {
        return
                "ChecklistTransactionImagesItem{" +
                        "checklistTransactionImageId = '" + checklistTransactionImageId + '\'' +
                        ",checklistTransactionImageName = '" + checklistTransactionImageName + '\'' +
                        "}";
    }
}
