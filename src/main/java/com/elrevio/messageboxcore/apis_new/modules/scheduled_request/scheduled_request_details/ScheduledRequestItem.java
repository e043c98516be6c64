/*
 * Models one scheduled request as sent in JSON. Ids, dates, priority, quantity, status and park
 * fields are plain strings, and category, location, service area and service standard are nested
 * objects. Gson fills every field by its serialized key, and the class holds no logic beyond
 * getters and setters, so each value is exactly what the JSON held. Because the class is
 * Serializable, the nested types it refers to must also be Serializable for Java serialization of
 * an item to succeed.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ScheduledRequestItem implements Serializable {
    @SerializedName("assetRemarks")
    private String assetRemarks;

    @SerializedName("assignedUserId")
    private String assignedUserId;

    @SerializedName("batch")
    private String batch;

    /**
     * Category, Location, ServiceArea and ServiceStd are nested JSON objects; each stays null when
     * its key is missing or holds JSON null.
     */
    @SerializedName("category")
    private Category category;

    /**
     * Both createdDate and dueDate are kept as raw strings; no format is checked or parsed here,
     * so comparing or sorting them needs a parse by the caller.
     */
    @SerializedName("createdDate")
    private String createdDate;

    @SerializedName("createdUserGroupId")
    private String createdUserGroupId;

    @SerializedName("createdUserId")
    private String createdUserId;

    @SerializedName("dueDate")
    private String dueDate;

    @SerializedName("guestInternalType")
    private String guestInternalType;

    @SerializedName("guestName")
    private String guestName;

    @SerializedName("guestProfileId")
    private String guestProfileId;

    @SerializedName("internalChatId")
    private String internalChatId;

    /**
     * The only primitive field: a missing key leaves it false rather than null, so absence and an
     * explicit false look the same.
     */
    @SerializedName("isPla")
    private boolean isPla;

    /**
     * Held as a string, not a boolean, unlike isPla. Gson accepts a JSON string here and also
     * turns a JSON number or boolean into its text, but a nested object under this key fails the
     * parse.
     */
    @SerializedName("isQty")
    private String isQty;

    @SerializedName("location")
    private Location location;

    /**
     * Stored as given; nothing here checks these ids against each other or against requestId.
     */
    @SerializedName("oldScheduledId")
    private String oldScheduledId;

    @SerializedName("parkRequestId")
    private String parkRequestId;

    @SerializedName("parkStatus")
    private String parkStatus;

    /**
     * priority and priorityName arrive as separate keys; nothing here keeps them consistent with
     * each other.
     */
    @SerializedName("priority")
    private String priority;

    @SerializedName("priorityName")
    private String priorityName;

    /**
     * Also a string, so any arithmetic on the quantity needs a parse that handles null or
     * non-numeric text.
     */
    @SerializedName("qty")
    private String qty;

    @SerializedName("request")
    private String request;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("requestType")
    private String requestType;

    @SerializedName("serviceArea")
    private ServiceArea serviceArea;

    @SerializedName("serviceStd")
    private ServiceStd serviceStd;

    /**
     * Kept as free text; no set of allowed values is enforced here.
     */
    @SerializedName("status")
    private String status;

    /**
     * Stored as received; this class enforces no uniqueness.
     */
    @SerializedName("uniqueKey")
    private String uniqueKey;

    public String getAssetRemarks() {
        return assetRemarks;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getBatch() {
        return batch;
    }

    public Category getCategory() {
        return category;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedUserGroupId() {
        return createdUserGroupId;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getGuestInternalType() {
        return guestInternalType;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getGuestProfileId() {
        return guestProfileId;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getIsQty() {
        return isQty;
    }

    public Location getLocation() {
        return location;
    }

    public String getOldScheduledId() {
        return oldScheduledId;
    }

    public String getParkRequestId() {
        return parkRequestId;
    }

    public String getParkStatus() {
        return parkStatus;
    }

    public String getPriority() {
        return priority;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public String getQty() {
        return qty;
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

    public ServiceArea getServiceArea() {
        return serviceArea;
    }

    public ServiceStd getServiceStd() {
        return serviceStd;
    }

    public String getStatus() {
        return status;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Returns the isPla flag; because the getter name repeats the prefix, JavaBeans introspection
     * sees a property named isPla.
     */
    public boolean isIsPla() {
        return isPla;
    }

    public void setAssetRemarks(String assetRemarks) {
        this.assetRemarks = assetRemarks;
    }

    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedUserGroupId(String createdUserGroupId) {
        this.createdUserGroupId = createdUserGroupId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setGuestInternalType(String guestInternalType) {
        this.guestInternalType = guestInternalType;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setGuestProfileId(String guestProfileId) {
        this.guestProfileId = guestProfileId;
    }

    public void setInternalChatId(String internalChatId) {
        this.internalChatId = internalChatId;
    }

    /**
     * Writes the primitive directly, so the flag can be set true or false but never cleared to
     * null.
     */
    public void setIsPla(boolean isPla) {
        this.isPla = isPla;
    }

    public void setIsQty(String isQty) {
        this.isQty = isQty;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setOldScheduledId(String oldScheduledId) {
        this.oldScheduledId = oldScheduledId;
    }

    public void setParkRequestId(String parkRequestId) {
        this.parkRequestId = parkRequestId;
    }

    public void setParkStatus(String parkStatus) {
        this.parkStatus = parkStatus;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public void setQty(String qty) {
        this.qty = qty;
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

    public void setServiceArea(ServiceArea serviceArea) {
        this.serviceArea = serviceArea;
    }

    public void setServiceStd(ServiceStd serviceStd) {
        this.serviceStd = serviceStd;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
