/*
 * One closed service request as listed in the closed requests reply, reusing Checklist and
 * Metadata from the manage requests package and CurrentStatus from the review requests package.
 * Gson fills the fields from JSON keys; every value except the checklist flag, the checklists list
 * and the two nested objects is kept as a string. Most fields are marked @Expose, but checkList,
 * checklists, createdBy, currentStatus and longForm are not, so a Gson instance that requires
 * @Expose skips them. Every field has a getter and most have setters, and the checklist flag is
 * read through two getter names.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.CurrentStatus;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClosedRequest implements Serializable {

    @Expose
    @SerializedName("acceptedUserName")
    private String acceptedUserName;

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("chatId")
    private String chatId;

    /**
     * Primitive, so a missing checkList key leaves false; getCheckListExists and isCheckList both
     * read it, and setCheckListExists writes it.
     */
    @SerializedName("checkList")
    private boolean checkList;

    @Expose
    @SerializedName("checkListId")
    private String checkListId;

    @Expose
    @SerializedName("checkListType")
    private String checkListType;

    @SerializedName("checklists")
    private List<Checklist> checklists = null;

    @Expose
    @SerializedName("closeTime")
    private String closeTime;

    @Expose
    @SerializedName("companyLocationId")
    private String companyLocationId;

    @SerializedName("createdBy")
    private String createdBy;

    @SerializedName("currentStatus")
    private CurrentStatus currentStatus;

    @Expose
    @SerializedName("guestName")
    private String guestName;

    @Expose
    @SerializedName("internalChatId")
    private String internalChatId;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @SerializedName("longForm")
    private String longForm;

    /**
     * The JSON key is metaData with a capital D while the field is metadata; changing the
     * annotation value would stop Gson from filling it.
     */
    @Expose
    @SerializedName("metaData")
    private Metadata metadata;

    /**
     * oldCreatedDate and oldRequestId arrive as strings next to requestId; nothing in this class
     * relates them or checks them.
     */
    @Expose
    @SerializedName("oldCreatedDate")
    private String oldCreatedDate;

    @Expose
    @SerializedName("oldRequestId")
    private String oldRequestId;

    @Expose
    @SerializedName("priorityId")
    private String priorityId;

    @Expose
    @SerializedName("priorityName")
    private String priorityName;

    @Expose
    @SerializedName("request")
    private String request;

    /**
     * A string here, while the close reply's Result keeps requestId as an Integer, so comparing
     * the two needs a conversion.
     */
    @Expose
    @SerializedName("requestId")
    private String requestId;

    @Expose
    @SerializedName("serviceArea")
    private String serviceArea;

    @Expose
    @SerializedName("serviceAreaId")
    private String serviceAreaId;

    @Expose
    @SerializedName("serviceStandardId")
    private String serviceStandardId;

    @Expose
    @SerializedName("serviceStandardName")
    private String serviceStandardName;

    /**
     * A raw string; no unit or parsing is applied in this class.
     */
    @Expose
    @SerializedName("serviceStandardTime")
    private String serviceStandardTime;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("type")
    private String type;

    public String getAcceptedUserName() {
        return acceptedUserName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Boxes the primitive flag, so it never returns null, unlike a getter backed by a Boolean
     * field.
     */
    public Boolean getCheckListExists() {
        return checkList;
    }

    public String getCheckListId() {
        return checkListId;
    }

    public String getCheckListType() {
        return checkListType;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<Checklist> getChecklists() {
        return checklists;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public CurrentStatus getCurrentStatus() {
        return currentStatus;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLongForm() {
        return longForm;
    }

    /**
     * Returns the nested object itself, so changes made to it affect this request.
     */
    public Metadata getMetadata() {
        return metadata;
    }

    public String getOldCreatedDate() {
        return oldCreatedDate;
    }

    public String getOldRequestId() {
        return oldRequestId;
    }

    public String getPriorityId() {
        return priorityId;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public String getRequest() {
        return request;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public String getServiceStandardName() {
        return serviceStandardName;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the same field as getCheckListExists, as a primitive.
     */
    public boolean isCheckList() {
        return checkList;
    }

    public void setAcceptedUserName(String acceptedUserName) {
        this.acceptedUserName = acceptedUserName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setCheckListExists(Boolean checkListExists) {
        this.checkList = checkListExists;
    }

    public void setCheckListType(String checkListType) {
        this.checkListType = checkListType;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getChecklists.
     */
    public void setChecklists(List<Checklist> checklists) {
        this.checklists = checklists;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setOldCreatedDate(String oldCreatedDate) {
        this.oldCreatedDate = oldCreatedDate;
    }

    public void setOldRequestId(String oldRequestId) {
        this.oldRequestId = oldRequestId;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    /**
     * Takes the id as a string; no format check is done.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceStandardId(String serviceStandardId) {
        this.serviceStandardId = serviceStandardId;
    }

    public void setServiceStandardName(String serviceStandardName) {
        this.serviceStandardName = serviceStandardName;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Like every setter here, it assigns without validation, so null or empty values are stored as
     * given.
     */
    public void setType(String type) {
        this.type = type;
    }

}
