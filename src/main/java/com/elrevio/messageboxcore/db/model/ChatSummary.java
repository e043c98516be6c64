package com.elrevio.messageboxcore.db.model;

/**
 * Summary row for one checklist of a request. All fields start as null or 0 until set. requestId
 * can be set, but there is no getter for it.
 */
public class ChatSummary {
    String barcode;
    String checklistName;
    String checklistId;
    String requestId;
    String checklistType;
    /**
     * A primitive defaults to 0 when no complete status is set. 0 cannot be told apart from an explicit
     * zero.
     */
    int completeStatus;
    String requesterName;
    String barcodeScanStatus;

    public String getBarcode() {
        return barcode;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public String getChecklistType() {
        return checklistType;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public String getBarcodeScanStatus() {
        return barcodeScanStatus;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public void setChecklistType(String checklistType) {
        this.checklistType = checklistType;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setBarcodeScanStatus(String barcodeScanStatus) {
        this.barcodeScanStatus = barcodeScanStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


}
