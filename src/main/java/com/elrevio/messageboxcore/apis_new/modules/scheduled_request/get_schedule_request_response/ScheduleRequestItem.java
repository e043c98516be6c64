/*
 * Models one scheduled request as Gson reads it from the scheduled-request list: who created it
 * and who it is assigned to, its category, location, service area and service standard, due dates,
 * priority, parking details, a recurrence count, and a nested CurrentStatus and Metadata from the
 * request modules. Almost every value is kept as the raw JSON string, with no parsing or checks.
 * Most fields have a getter and setter pair, a few have only a getter, and toString prints a fixed
 * subset of the fields.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.CurrentStatus;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Java serialization of an item also writes the nested CurrentStatus and Metadata objects, so it
 * succeeds only if those types are serializable too.
 */
public class ScheduleRequestItem implements Serializable {

    /**
     * The user ids, such as assignedUserId, createdUserId and watcherId, are opaque strings, and
     * nothing here links them to the name fields.
     */
    @SerializedName("assignedUserId")
    private String assignedUserId;

    @SerializedName("batch")
    private String batch;

    /**
     * Id and name pairs (category, company location, created user group, service area, service
     * standard) are stored side by side as received, and nothing keeps a pair consistent when a
     * setter changes one half.
     */
    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("companyLocationId")
    private String companyLocationId;

    @SerializedName("companyLocationName")
    private String companyLocationName;

    /**
     * createdUser sits beside createdUserId, createdUserGroupId and createdUserGroupName, and only
     * those three have setters and appear in toString.
     */
    @SerializedName("createdUser")
    private String createdUser;

    @SerializedName("createdUserGroupId")
    private String createdUserGroupId;

    @SerializedName("createdUserGroupName")
    private String createdUserGroupName;

    @SerializedName("createdUserId")
    private String createdUserId;

    /**
     * Typed by the review-requests CurrentStatus class, so Gson parses the currentStatus JSON
     * object with that class's own key mapping.
     */
    @SerializedName("currentStatus")
    private CurrentStatus currentStatus;

    /**
     * The due date comes twice, as dueDate and dueDateUtc, both as unparsed strings, and no code
     * here converts one into the other.
     */
    @SerializedName("dueDate")
    private String dueDate;

    @SerializedName("dueDateUtc")
    private String dueDateUtc;

    /**
     * Neither guestName nor guestProfileId is written by toString, and only guestProfileId has a
     * setter.
     */
    @SerializedName("guestName")
    private String guestName;

    @SerializedName("guestProfileId")
    private String guestProfileId;

    @SerializedName("internalChatId")
    private String internalChatId;

    /**
     * The JSON key is metaData with a capital D while the field is metadata, and the key, not the
     * field name, must match the response. Without a setter, only Gson fills it.
     */
    @SerializedName("metaData")
    private Metadata metadata;

    /**
     * A primitive boolean, so a missing park key leaves false rather than null.
     */
    @SerializedName("park")
    private boolean park;

    /**
     * parkReason and parkRequestId are separate strings, and nothing ties them to the park flag.
     */
    @SerializedName("parkReason")
    private String parkReason;

    @SerializedName("parkRequestId")
    private String parkRequestId;

    /**
     * priority and priorityName arrive as two strings, and the code does not derive one from the
     * other.
     */
    @SerializedName("priority")
    private String priority;

    @SerializedName("priorityName")
    private String priorityName;

    /**
     * A count kept as a String, so callers must parse it before comparing or adding.
     */
    @SerializedName("recurringReqCount")
    private String recurringReqCount;

    /**
     * request, requestId, requestType and type are separate keys, and type and requestType are not
     * checked against each other.
     */
    @SerializedName("request")
    private String request;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("requestType")
    private String requestType;

    @SerializedName("serviceArea")
    private String serviceArea;

    @SerializedName("serviceAreaId")
    private String serviceAreaId;

    @SerializedName("serviceStandardId")
    private String serviceStandardId;

    @SerializedName("serviceStandardName")
    private String serviceStandardName;

    /**
     * Time and unit are stored apart, so the time string alone has no scale and must be read with
     * serviceStandardUnit.
     */
    @SerializedName("serviceStandardTime")
    private String serviceStandardTime;

    @SerializedName("serviceStandardUnit")
    private String serviceStandardUnit;

    /**
     * A plain string, separate from the nested currentStatus object, so changing one leaves the
     * other as it was.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("subject")
    private String subject;

    @SerializedName("type")
    private String type;

    /**
     * Shares its key name with the uniqueKey on GetScheduledReqResponse, but the two are separate
     * fields filled from different levels of the JSON.
     */
    @SerializedName("uniqueKey")
    private String uniqueKey;

    /**
     * A single string, not a list, and toString does not write it.
     */
    @SerializedName("watcherId")
    private String watcherId;

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getCompanyLocationName() {
        return companyLocationName;
    }

    /**
     * There is no setter for createdUser, unlike the fields around it, so it can only be filled
     * through its SerializedName key.
     */
    public String getCreatedUser() {
        return createdUser;
    }

    public String getCreatedUserGroupId() {
        return createdUserGroupId;
    }

    public String getCreatedUserGroupName() {
        return createdUserGroupName;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    /**
     * There is no setter for currentStatus, so it can only be filled through its SerializedName
     * key.
     */
    public CurrentStatus getCurrentStatus() {
        return currentStatus;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueDateUtc() {
        return dueDateUtc;
    }

    /**
     * There is no setter for guestName, so it can only be filled through its SerializedName key.
     */
    public String getGuestName() {
        return guestName;
    }

    public String getGuestProfileId() {
        return guestProfileId;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getParkReason() {
        return parkReason;
    }

    public String getParkRequestId() {
        return parkRequestId;
    }

    public String getPriority() {
        return priority;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public String getRecurringReqCount() {
        return recurringReqCount;
    }

    public String getRequest() {
        return request;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestType() {
        return requestType;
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

    public String getServiceStandardUnit() {
        return serviceStandardUnit;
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

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getWatcherId() {
        return watcherId;
    }

    /**
     * Returns the String batch field, not a boolean, so a caller testing it must compare the text.
     * It is null when the key is absent.
     */
    public String isBatch() {
        return batch;
    }

    public boolean isPark() {
        return park;
    }

    /**
     * Setters store the reference they are given with no null or format check, so a null stored
     * here prints as null in toString.
     */
    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public void setCompanyLocationName(String companyLocationName) {
        this.companyLocationName = companyLocationName;
    }

    public void setCreatedUserGroupId(String createdUserGroupId) {
        this.createdUserGroupId = createdUserGroupId;
    }

    public void setCreatedUserGroupName(String createdUserGroupName) {
        this.createdUserGroupName = createdUserGroupName;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateUtc(String dueDateUtc) {
        this.dueDateUtc = dueDateUtc;
    }

    /**
     * Changes only the profile id, and guestName keeps its parsed value because it has no setter.
     */
    public void setGuestProfileId(String guestProfileId) {
        this.guestProfileId = guestProfileId;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    public void setPark(boolean park) {
        this.park = park;
    }

    public void setParkReason(String parkReason) {
        this.parkReason = parkReason;
    }

    public void setParkRequestId(String parkRequestId) {
        this.parkRequestId = parkRequestId;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public void setRecurringReqCount(String recurringReqCount) {
        this.recurringReqCount = recurringReqCount;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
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

    public void setServiceStandardUnit(String serviceStandardUnit) {
        this.serviceStandardUnit = serviceStandardUnit;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
    }

    @Override
    public String toString() {
        // Writes the fields in a fixed order, each wrapped in single quotes and separated by
        // commas. StringBuilder.append renders a null reference as the text null, so an item with
        // no priorityName begins ScheduleRequestItem{priorityName = 'null',request = '.
        StringBuilder builder = new StringBuilder().append("ScheduleRequestItem{priorityName = '");
        builder.append(priorityName);
        builder.append("',request = '");
        builder.append(request);
        builder.append("',subject = '");
        builder.append(subject);
        builder.append("',dueDate = '");
        builder.append(dueDate);
        builder.append("',companyLocationName = '");
        builder.append(companyLocationName);
        builder.append("',type = '");
        builder.append(type);
        builder.append("',categoryName = '");
        builder.append(categoryName);
        builder.append("',dueDateUtc = '");
        builder.append(dueDateUtc);
        builder.append("',requestId = '");
        builder.append(requestId);
        builder.append("',createdUserGroupId = '");
        builder.append(createdUserGroupId);
        builder.append("',serviceAreaId = '");
        builder.append(serviceAreaId);
        // The primitive park flag prints as true or false, never null.
        builder.append("',park = '");
        builder.append(park);
        builder.append("',recurringReqCount = '");
        builder.append(recurringReqCount);
        builder.append("',companyLocationId = '");
        builder.append(companyLocationId);
        builder.append("',createdUserGroupName = '");
        builder.append(createdUserGroupName);
        builder.append("',createdUserId = '");
        builder.append(createdUserId);
        builder.append("',serviceArea = '");
        builder.append(serviceArea);
        builder.append("',requestType = '");
        builder.append(requestType);
        builder.append("',uniqueKey = '");
        builder.append(uniqueKey);
        builder.append("',batch = '");
        builder.append(batch);
        builder.append("',priority = '");
        builder.append(priority);
        builder.append("',serviceStandardUnit = '");
        builder.append(serviceStandardUnit);
        builder.append("',parkReason = '");
        builder.append(parkReason);
        builder.append("',serviceStandardId = '");
        builder.append(serviceStandardId);
        builder.append("',serviceStandardName = '");
        builder.append(serviceStandardName);
        builder.append("',serviceStandardTime = '");
        builder.append(serviceStandardTime);
        builder.append("',internalChatId = '");
        builder.append(internalChatId);
        builder.append("',parkRequestId = '");
        builder.append(parkRequestId);
        builder.append("',categoryId = '");
        builder.append(categoryId);
        builder.append("',assignedUserId = '");
        builder.append(assignedUserId);
        // createdUser, currentStatus, guestName, guestProfileId, metadata and watcherId are not
        // written, so two items that differ only in those print the same.
        builder.append("',status = '");
        builder.append(status);
        builder.append("'}");
        return builder.toString();
    }
}
