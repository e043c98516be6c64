/*
 * Mutable model for one checklist row. The full constructor sets its identity fields (request,
 * chat, section, item, detail, order) and starting status. Later state goes through setters:
 * status values, completion and mandatory flags, a comment, an input value, two image slots and a
 * list of ChecklistImages. It also carries flags for expansion, visibility, header rows and
 * scoring.
 */
package com.elrevio.messageboxcore.checklist;

import com.elrevio.messageboxcore.db.model.ChecklistImages;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckListItem implements Serializable {

    /**
     * Each image slot has a path, a name and a URL field marked by the suffix 1 or 2; URLs start
     * as empty strings while paths and names start null.
     */
    private String imagePath1, imagePath2;
    private String imageName1,imageName2;
    private String imageURL1 = "", imageURL2 = "";

    private String checkListId;
    private String checkListItemOptionType;
    private String checkListItemType;
    private String checkListName;
    private String checkListWeight;
    private String checklistItemOptionDesc;
    private String checklistItemOptionId;
    /**
     * ChecklistType, inspectionStatus, visible and isScoreEnabled are package-private, so classes
     * in this package can change them without the setters.
     */
    String ChecklistType;
    String inspectionStatus;
    /**
     * Starts true, while isExpanded, isScoreEnabled and isHeader start false.
     */
    boolean visible = true;
    private String comment;
    private int completionStatus;
    private boolean isExpanded = false;
    boolean isScoreEnabled = false;
    private int mandatoryStatus;
    private int position;
    /**
     * updatedTime, inputValueStatus, inputValue and createdRequestIds start as "" rather than
     * null, so their getters return "" until set.
     */
    private String updatedTime = "";
    private String inputValueStatus = "";
    private String inputValue = "";
    private String createdRequestIds = "";
    private boolean isHeader = false;

    /**
     * These have getters but no setters, so only the full constructor can fill them; on a
     * no-argument instance they stay null.
     */
    private String requestId, chatId, sectionName, sectionOrder, itemName, description, detailId, orderNo;
    /**
     * Both come from the constructor and both have setters, so they can later hold different
     * values.
     */
    private int status, statusForUI;

    private ArrayList<ChecklistImages> checklistImages;

    /**
     * checklistName fills checkListName, the same field setCheckListName writes; checkListId and
     * the option fields are not taken here and stay null until set.
     */
    public CheckListItem(String requestId, String chatId, String checklistName, String sectionName, String sectionOrder, String itemName, String description, String detailId, String orderNo, int status, int statusForUI) {
        this.requestId = requestId;
        this.chatId = chatId;
        this.checkListName = checklistName;
        this.sectionName = sectionName;
        this.sectionOrder = sectionOrder;
        this.itemName = itemName;
        this.description = description;
        this.detailId = detailId;
        this.orderNo = orderNo;
        this.status = status;
        this.statusForUI = statusForUI;

        // The image list starts empty so callers can add to it at once; the no-argument
        // constructor does not do this.
        checklistImages = new ArrayList<>();
    }

    public String getInspectionStatus(){
        return inspectionStatus;
    }
    public void setInspectionStatus (String inspectionStatus){
        this.inspectionStatus = inspectionStatus;
    }


    public String getChecklistType(){
        return ChecklistType;
    }
    public void setChecklistType (String ChecklistType){
        this.ChecklistType = ChecklistType;
    }




    public String getRequestId() {
        return requestId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getInputValueStatus() {
        return inputValueStatus;
    }

    public String getInputValue() {
        return inputValue;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getCheckListId() {
        return checkListId;
    }

    public String getCheckListItemOptionType() {
        return checkListItemOptionType;
    }

    public String getCheckListItemType() {
        return checkListItemType;
    }

    public String getCheckListName() {
        return checkListName;
    }

    public String getCheckListWeight() {
        return checkListWeight;
    }

    public String getChecklistItemOptionDesc() {
        return checklistItemOptionDesc;
    }

    public String getChecklistItemOptionId() {
        return checklistItemOptionId;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getMandatoryStatus() {
        return mandatoryStatus;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusForUI() {
        return statusForUI;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCheckListId(String checkListId) {
        this.checkListId = checkListId;
    }

    public void setCheckListItemOptionType(String checkListItemOptionType) {
        this.checkListItemOptionType = checkListItemOptionType;
    }

    public void setCheckListItemType(String checkListItemType) {
        this.checkListItemType = checkListItemType;
    }

    public void setCheckListName(String checkListName) {
        this.checkListName = checkListName;
    }

    public void setCheckListWeight(String checkListWeight) {
        this.checkListWeight = checkListWeight;
    }

    public void setChecklistItemOptionDesc(String checklistItemOptionDesc) {
        this.checklistItemOptionDesc = checklistItemOptionDesc;
    }

    public void setChecklistItemOptionId(String checklistItemOptionId) {
        this.checklistItemOptionId = checklistItemOptionId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMandatoryStatus(int mandatoryStatus) {
        this.mandatoryStatus = mandatoryStatus;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusForUI(int statusForUI) {
        this.statusForUI = statusForUI;
    }

    public void setCompletionStatus(int completionStatus) {
        this.completionStatus = completionStatus;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this item's list.
     */
    public ArrayList<ChecklistImages> getmChecklistImages() {
        return checklistImages;
    }

    /**
     * Replaces the list reference; passing null makes later getmChecklistImages calls return null.
     */
    public void setmChecklistImages(ArrayList<ChecklistImages> checklistImages) {
        this.checklistImages = checklistImages;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public String getImageURL1() {
        return imageURL1;
    }

    public String getImageURL2() {
        return imageURL2;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public void setImagePath2(String imagePath2) {
        this.imagePath2 = imagePath2;
    }

    public void setImageURL1(String imageURL1) {
        this.imageURL1 = imageURL1;
    }

    public String getImageName1() {
        return imageName1;
    }

    public String getImageName2() {
        return imageName2;
    }

    public void setImageName1(String imageName1) {
        this.imageName1 = imageName1;
    }

    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }

    public void setImageURL2(String imageURL2) {
        this.imageURL2 = imageURL2;
    }

    public boolean isScoreEnabled() {
        return isScoreEnabled;
    }

    public void setScoreEnabled(boolean scoreEnabled) {
        isScoreEnabled = scoreEnabled;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setInputValueStatus(String inputValueStatus) {
        this.inputValueStatus = inputValueStatus;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionOrder() {
        return sectionOrder;
    }

    public String getItemName() {
        return itemName;
    }

    public String getDescription() {
        return description;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCreatedRequestIds() {
        return createdRequestIds;
    }

    /**
     * Replaces the whole stored string; nothing is appended to earlier ids.
     */
    public void setCreatedRequestIds(String createdRequestId) {
        this.createdRequestIds = createdRequestId;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    /**
     * Leaves checklistImages null and every field without an initializer at null or 0, so callers
     * must fill it through setters.
     */
    public CheckListItem(){}
}
