/*
 * Holds one request record as Gson decodes it from JSON. Every field is bound to a JSON key by
 * @SerializedName, and most also carry @Expose, which only takes effect when the Gson instance is
 * built with excludeFieldsWithoutExposeAnnotation. Five values are typed nested objects, and one
 * is a list of Checklist objects. Apart from a list of strings, every other value is kept as a
 * String or a primitive boolean, counts, times and identifiers included. No method parses,
 * validates or derives anything: each getter returns the stored reference as is and each setter
 * replaces it.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * Java serialization of an instance only works if every non-null nested object is Serializable
 * too: Category, Location, ComplaintArea, ServiceStd, ServiceArea and each Checklist. Otherwise
 * writing it throws NotSerializableException. With no serialVersionUID declared, the JVM derives
 * one from the class shape. Adding or removing a field changes it, so bytes written before the
 * change fail to read back with InvalidClassException.
 */
public class RequestDataItem implements Serializable {

    @SerializedName("checklists")
    private final List<Checklist> checklists = null;
    /**
     * Decoded from a nested JSON object into a Category. It stays null when the key is missing or
     * JSON null, so callers must check it before reading into it.
     */
    @Expose
    @SerializedName("category")
    private Category category;
    @Expose
    @SerializedName("location")
    private Location location;
    @Expose
    @SerializedName("complaintArea")
    private ComplaintArea complaintArea;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Held as text even though it counts time: Gson's String adapter also accepts a JSON number,
     * so "elapsedMinutes": 45 is stored as "45". Callers must parse it before doing arithmetic and
     * be ready for null when the key is absent. The same holds for elapsedHours, elapsedDays, qty,
     * assetCost and levelNo.
     */
    @Expose
    @SerializedName("elapsedMinutes")
    private String elapsedMinutes;
    @Expose
    @SerializedName("serviceStd")
    private ServiceStd serviceStd;
    @Expose
    @SerializedName("request")
    private String request;
    /**
     * A primitive boolean can't hold null: when the key is missing or JSON null, Gson leaves the
     * default false, so false cannot be told apart from a missing value. Every other is-prefixed
     * flag in this class behaves the same way.
     */
    @Expose
    @SerializedName("isReq")
    private boolean isReq;
    /**
     * There is no setter, so after construction only deserialization or reflection can fill it.
     * The same holds for guestType, currentGuest, previousNew, feeling and dateOfIssue.
     */
    @Expose
    @SerializedName("guestId")
    private String guestId;
    @Expose
    @SerializedName("guestProfileId")
    private String guestProfileId;
    @Expose
    @SerializedName("longForm")
    private String longForm;
    /**
     * Kept apart from the isQty flag below. Nothing in this class requires qty to be non-null when
     * isQty is true, or null when it is false, so the two should be read together.
     */
    @Expose
    @SerializedName("qty")
    private String qty;
    @Expose
    @SerializedName("isQty")
    private boolean isQty;
    @Expose
    @SerializedName("checklistStatus")
    private String checklistStatus;
    /**
     * Not derived from createdDate or from the other elapsed fields. The decoded values are stored
     * as given, so they need not agree with each other or with the current clock.
     */
    @Expose
    @SerializedName("elapsedHours")
    private String elapsedHours;
    @Expose
    @SerializedName("previousNew")
    private String previousNew;
    @Expose
    @SerializedName("guestName")
    private String guestName;
    @Expose
    @SerializedName("checklistgroupId")
    private String checklistgroupId;
    /**
     * Free text with no check on allowed values. It is separate from assignmentStatus,
     * checklistStatus and faultCodeStatus, which their own setters change independently.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("isInt")
    private boolean isInt;
    @Expose
    @SerializedName("isEng")
    private boolean isEng;
    @Expose
    @SerializedName("vipStatus")
    private String vipStatus;
    /**
     * Text as decoded. No method compares it with createdDate or the elapsed fields, so any
     * escalation check happens outside this class.
     */
    @Expose
    @SerializedName("escalationTime")
    private String escalationTime;
    /**
     * Set independently of isFaultCode, faultCodeId and faultCodeStatus. Nothing here keeps the
     * flag consistent with whether a fault code is present.
     */
    @Expose
    @SerializedName("faultCode")
    private String faultCode;
    @Expose
    @SerializedName("faultCodeStatus")
    private String faultCodeStatus;
    @Expose
    @SerializedName("faultCodeId")
    private String faultCodeId;
    @Expose
    @SerializedName("levelNo")
    private String levelNo;
    @Expose
    @SerializedName("currentGuest")
    private String currentGuest;
    /**
     * Stored as plain text and never applied: no method converts createdDate, closedTime or any
     * other time field with it or with timeZoneValue.
     */
    @Expose
    @SerializedName("timeZone")
    private String timeZone;
    @Expose
    @SerializedName("checklistId")
    private String checklistId;
    @Expose
    @SerializedName("categorySubType")
    private String categorySubType;
    @Expose
    @SerializedName("serviceDescription")
    private String serviceDescription;
    @Expose
    @SerializedName("requestId")
    private String requestId;
    @Expose
    @SerializedName("assignType")
    private String assignType;
    @Expose
    @SerializedName("vipCode")
    private String vipCode;
    @Expose
    @SerializedName("priority")
    private String priority;
    /**
     * Paired by name with createdDateUtc, but the two are filled and replaced separately. Nothing
     * converts one into the other, so after a setter call they can disagree.
     */
    @Expose
    @SerializedName("createdDate")
    private String createdDate;
    @Expose
    @SerializedName("departureDate")
    private String departureDate;
    @Expose
    @SerializedName("resolutionDetails")
    private String resolutionDetails;
    @Expose
    @SerializedName("isCheckList")
    private boolean isCheckList;
    @Expose
    @SerializedName("guestType")
    private String guestType;
    @Expose
    @SerializedName("reservationId")
    private String reservationId;
    @Expose
    @SerializedName("createdUserId")
    private String createdUserId;
    @Expose
    @SerializedName("serviceRequestTime")
    private String serviceRequestTime;
    @Expose
    @SerializedName("isCmp")
    private boolean isCmp;
    @Expose
    @SerializedName("categoryType")
    private String categoryType;
    @Expose
    @SerializedName("assignedUserId")
    private String assignedUserId;
    @Expose
    @SerializedName("guestInternalType")
    private String guestInternalType;
    @Expose
    @SerializedName("assignedCategoryId")
    private String assignedCategoryId;
    @Expose
    @SerializedName("assignedCategoryName")
    private String assignedCategoryName;
    @Expose
    @SerializedName("serviceCategoryName")
    private String serviceCategoryName;
    @Expose
    @SerializedName("priorityName")
    private String priorityName;
    @Expose
    @SerializedName("serviceRecovery")
    private String serviceRecovery;
    @Expose
    @SerializedName("assetId")
    private String assetId;
    @Expose
    @SerializedName("assetCost")
    private String assetCost;
    @Expose
    @SerializedName("arrivalDate")
    private String arrivalDate;
    @Expose
    @SerializedName("isPla")
    private boolean isPla;
    @Expose
    @SerializedName("serviceCategoryId")
    private String serviceCategoryId;
    @Expose
    @SerializedName("chatId")
    private String chatId;
    @SerializedName("serviceRecoveryMultiple")
    private ArrayList<String> serviceRecoveryMultiple;
    @Expose
    @SerializedName("feeling")
    private String feeling;
    @Expose
    @SerializedName("dateOfIssue")
    private String dateOfIssue;
    @Expose
    @SerializedName("isFaultCode")
    private boolean isFaultCode;
    @Expose
    @SerializedName("costRecovery")
    private String costRecovery;
    @Expose
    @SerializedName("assignmentStatus")
    private String assignmentStatus;
    @Expose
    @SerializedName("closedTimeUtc")
    private String closedTimeUtc;
    @Expose
    @SerializedName("closedTime")
    private String closedTime;
    /**
     * The creator's first name, last name and username are separate fields, as they are for the
     * assigned and accepting users. No method joins them into one display name.
     */
    @Expose
    @SerializedName("createdFirstname")
    private String createdFirstname;
    @Expose
    @SerializedName("companyId")
    private String companyId;
    @Expose
    @SerializedName("assignedFirstname")
    private String assignedFirstname;
    @Expose
    @SerializedName("assetCode")
    private String assetCode;
    @Expose
    @SerializedName("requestType")
    private String requestType;
    @Expose
    @SerializedName("createdLastname")
    private String createdLastname;
    @Expose
    @SerializedName("assignedLastname")
    private String assignedLastname;
    @Expose
    @SerializedName("elapsedDays")
    private String elapsedDays;
    @Expose
    @SerializedName("acceptedFirstname")
    private String acceptedFirstname;
    @Expose
    @SerializedName("acceptedLastname")
    private String acceptedLastname;
    @Expose
    @SerializedName("acceptedUsername")
    private String acceptedUsername;
    @Expose
    @SerializedName("createdUserGroupId")
    private String createdUserGroupId;
    @Expose
    @SerializedName("serviceArea")
    private ServiceArea serviceArea;
    @Expose
    @SerializedName("assignedTime")
    private String assignedTime;
    @Expose
    @SerializedName("createdDateUtc")
    private String createdDateUtc;
    @Expose
    @SerializedName("assetDesc")
    private String assetDesc;
    @Expose
    @SerializedName("timeZoneValue")
    private String timeZoneValue;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("createdUsername")
    private String createdUsername;
    @Expose
    @SerializedName("assetRemarks")
    private String assetRemarks;
    @Expose
    @SerializedName("acceptedUserId")
    private String acceptedUserId;
    @Expose
    @SerializedName("subType")
    private String subType;
    @Expose
    @SerializedName("internalChatId")
    private String internalChatId;
    @Expose
    @SerializedName("requestVia")
    private String requestVia;

    @Expose
    @SerializedName("assignedUsername")
    private String assignedUsername;
    @Expose
    @SerializedName("checklistName")
    private String checklistName;
    @Expose
    @SerializedName("assignmentVia")
    private String assignmentVia;

    @Expose
    @SerializedName("acceptTimeUtc")
    private String acceptTimeUtc;

    @Expose
    @SerializedName("acceptTime")
    private String acceptTime;

    @Expose
    @SerializedName("assignedTimeUtc")
    private String assignedTimeUtc;

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptTimeUtc() {
        return acceptTimeUtc;
    }

    public String getAcceptedFirstname() {
        return acceptedFirstname;
    }

    public String getAcceptedLastname() {
        return acceptedLastname;
    }

    public String getAcceptedUserId() {
        return acceptedUserId;
    }

    public String getAcceptedUsername() {
        return acceptedUsername;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public String getAssetCost() {
        return assetCost;
    }

    public String getAssetDesc() {
        return assetDesc;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getAssetRemarks() {
        return assetRemarks;
    }

    public String getAssignType() {
        return assignType;
    }

    public String getAssignedCategoryId() {
        return assignedCategoryId;
    }

    public String getAssignedCategoryName() {
        return assignedCategoryName;
    }

    public String getAssignedFirstname() {
        return assignedFirstname;
    }

    public String getAssignedLastname() {
        return assignedLastname;
    }

    public String getAssignedTime() {
        return assignedTime;
    }

    public String getAssignedTimeUtc() {
        return assignedTimeUtc;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getAssignedUsername() {
        return assignedUsername;
    }

    public String getAssignmentStatus() {
        return assignmentStatus;
    }

    public String getAssignmentVia() {
        return assignmentVia;
    }

    /**
     * Returns the stored Category itself, not a copy. Changes made through the result are seen by
     * this item and by any other holder of the same reference.
     */
    public Category getCategory() {
        return category;
    }

    public String getCategorySubType() {
        return categorySubType;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public String getChecklistStatus() {
        return checklistStatus;
    }

    public String getChecklistgroupId() {
        return checklistgroupId;
    }

    /**
     * Returns the field itself: null when absent, otherwise the same list object, so adding or
     * removing elements through it changes this item. It never substitutes an empty list, so
     * iterate only after a null check.
     */
    public List<Checklist> getChecklists() {
        return checklists;
    }

    public String getClosedTime() {
        return closedTime;
    }

    public String getClosedTimeUtc() {
        return closedTimeUtc;
    }

    public String getCode() {
        return code;
    }

    public String getCompanyId() {
        return companyId;
    }

    public ComplaintArea getComplaintArea() {
        return complaintArea;
    }

    public String getCostRecovery() {
        return costRecovery;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedDateUtc() {
        return createdDateUtc;
    }

    public String getCreatedFirstname() {
        return createdFirstname;
    }

    public String getCreatedLastname() {
        return createdLastname;
    }

    public String getCreatedUserGroupId() {
        return createdUserGroupId;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public String getCreatedUsername() {
        return createdUsername;
    }

    public String getCurrentGuest() {
        return currentGuest;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getElapsedDays() {
        return elapsedDays;
    }

    public String getElapsedHours() {
        return elapsedHours;
    }

    public String getElapsedMinutes() {
        return elapsedMinutes;
    }

    public String getEscalationTime() {
        return escalationTime;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public String getFaultCodeId() {
        return faultCodeId;
    }

    public String getFaultCodeStatus() {
        return faultCodeStatus;
    }

    public String getFeeling() {
        return feeling;
    }

    public String getGuestId() {
        return guestId;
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

    public String getGuestType() {
        return guestType;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    /**
     * Reads the same field as isCheckList, so both methods always return the same value.
     */
    public boolean getIsCheckList() {
        return isCheckList;
    }

    public boolean getIsCmp() {
        return isCmp;
    }

    public boolean getIsEng() {
        return isEng;
    }

    public boolean getIsFaultCode() {
        return isFaultCode;
    }

    public boolean getIsInt() {
        return isInt;
    }

    public boolean getIsPla() {
        return isPla;
    }

    public boolean getIsQty() {
        return isQty;
    }

    public boolean getIsReq() {
        return isReq;
    }

    public String getLevelNo() {
        return levelNo;
    }

    public Location getLocation() {
        return location;
    }

    public String getLongForm() {
        return longForm;
    }

    public String getPreviousNew() {
        return previousNew;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * priority and priorityName are separate strings and nothing here maps one to the other, so
     * after setPriority this may still return the old name.
     */
    public String getPriorityName() {
        return priorityName;
    }

    /**
     * Returns the raw text; for a JSON number 2 this is "2". A non-numeric or null value makes
     * Integer.parseInt throw, so callers must guard the conversion.
     */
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

    public String getRequestVia() {
        return requestVia;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getResolutionDetails() {
        return resolutionDetails;
    }

    public ServiceArea getServiceArea() {
        return serviceArea;
    }

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceRecovery() {
        return serviceRecovery;
    }

    public ArrayList<String> getServiceRecoveryMultiple() {
        return serviceRecoveryMultiple;
    }

    public String getServiceRequestTime() {
        return serviceRequestTime;
    }

    public ServiceStd getServiceStd() {
        return serviceStd;
    }

    public String getStatus() {
        return status;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTimeZoneValue() {
        return timeZoneValue;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    /**
     * A second accessor for isCheckList alongside getIsCheckList, and setIsCheckList changes what
     * both report. Gson binds fields rather than accessors, so neither method affects how JSON is
     * read or written.
     */
    public boolean isCheckList() {
        return isCheckList;
    }

    /**
     * Replaces only acceptTime; acceptTimeUtc keeps its old value. A caller changing the
     * acceptance time must set both to keep them consistent.
     */
    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setAcceptTimeUtc(String acceptTimeUtc) {
        this.acceptTimeUtc = acceptTimeUtc;
    }

    public void setAcceptedFirstname(String acceptedFirstname) {
        this.acceptedFirstname = acceptedFirstname;
    }

    public void setAcceptedLastname(String acceptedLastname) {
        this.acceptedLastname = acceptedLastname;
    }

    public void setAcceptedUserId(String acceptedUserId) {
        this.acceptedUserId = acceptedUserId;
    }

    public void setAcceptedUsername(String acceptedUsername) {
        this.acceptedUsername = acceptedUsername;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public void setAssetCost(String assetCost) {
        this.assetCost = assetCost;
    }

    public void setAssetDesc(String assetDesc) {
        this.assetDesc = assetDesc;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setAssetRemarks(String assetRemarks) {
        this.assetRemarks = assetRemarks;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public void setAssignedCategoryId(String assignedCategoryId) {
        this.assignedCategoryId = assignedCategoryId;
    }

    public void setAssignedCategoryName(String assignedCategoryName) {
        this.assignedCategoryName = assignedCategoryName;
    }

    public void setAssignedFirstname(String assignedFirstname) {
        this.assignedFirstname = assignedFirstname;
    }

    public void setAssignedLastname(String assignedLastname) {
        this.assignedLastname = assignedLastname;
    }

    /**
     * Updates the local assignment time only; assignedTimeUtc is left as it was and must be set on
     * its own.
     */
    public void setAssignedTime(String assignedTime) {
        this.assignedTime = assignedTime;
    }

    public void setAssignedTimeUtc(String assignedTimeUtc) {
        this.assignedTimeUtc = assignedTimeUtc;
    }

    /**
     * Replaces only the id. assignedUsername, assignedFirstname and assignedLastname keep their
     * old values, so a reassignment needs a call for each.
     */
    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setAssignedUsername(String assignedUsername) {
        this.assignedUsername = assignedUsername;
    }

    public void setAssignmentStatus(String assignmentStatus) {
        this.assignmentStatus = assignmentStatus;
    }

    public void setAssignmentVia(String assignmentVia) {
        this.assignmentVia = assignmentVia;
    }

    /**
     * Stores the given reference without copying it and without a null check. Passing null clears
     * the category, and later changes to the passed object show through getCategory.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCategorySubType(String categorySubType) {
        this.categorySubType = categorySubType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public void setChecklistStatus(String checklistStatus) {
        this.checklistStatus = checklistStatus;
    }

    public void setChecklistgroupId(String checklistgroupId) {
        this.checklistgroupId = checklistgroupId;
    }

    /**
     * Replaces only the local closing time. closedTimeUtc, the elapsed fields and status are not
     * touched, so each must be set on its own if it should change too.
     */
    public void setClosedTime(String closedTime) {
        this.closedTime = closedTime;
    }

    public void setClosedTimeUtc(String closedTimeUtc) {
        this.closedTimeUtc = closedTimeUtc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCostRecovery(String costRecovery) {
        this.costRecovery = costRecovery;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedDateUtc(String createdDateUtc) {
        this.createdDateUtc = createdDateUtc;
    }

    public void setCreatedFirstname(String createdFirstname) {
        this.createdFirstname = createdFirstname;
    }

    public void setCreatedLastname(String createdLastname) {
        this.createdLastname = createdLastname;
    }

    public void setCreatedUserGroupId(String createdUserGroupId) {
        this.createdUserGroupId = createdUserGroupId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setCreatedUsername(String createdUsername) {
        this.createdUsername = createdUsername;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setElapsedDays(String elapsedDays) {
        this.elapsedDays = elapsedDays;
    }

    public void setElapsedHours(String elapsedHours) {
        this.elapsedHours = elapsedHours;
    }

    /**
     * Does not recompute elapsedHours or elapsedDays; each elapsed field is set on its own.
     */
    public void setElapsedMinutes(String elapsedMinutes) {
        this.elapsedMinutes = elapsedMinutes;
    }

    public void setEscalationTime(String escalationTime) {
        this.escalationTime = escalationTime;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public void setFaultCodeId(String faultCodeId) {
        this.faultCodeId = faultCodeId;
    }

    public void setFaultCodeStatus(String faultCodeStatus) {
        this.faultCodeStatus = faultCodeStatus;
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
     * Changes the value reported by both getIsCheckList and isCheckList. It doesn't touch
     * checklistId, checklistName or the checklists list.
     */
    public void setIsCheckList(boolean isCheckList) {
        this.isCheckList = isCheckList;
    }

    public void setIsCmp(boolean isCmp) {
        this.isCmp = isCmp;
    }

    public void setIsEng(boolean isEng) {
        this.isEng = isEng;
    }

    public void setIsFaultCode(boolean isFaultCode) {
        this.isFaultCode = isFaultCode;
    }

    public void setIsInt(boolean isInt) {
        this.isInt = isInt;
    }

    public void setIsPla(boolean isPla) {
        this.isPla = isPla;
    }

    public void setIsQty(boolean isQty) {
        this.isQty = isQty;
    }

    public void setIsReq(boolean isReq) {
        this.isReq = isReq;
    }

    public void setLevelNo(String levelNo) {
        this.levelNo = levelNo;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLongForm(String longForm) {
        this.longForm = longForm;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    /**
     * Stores the text as given, with no numeric check, and leaves isQty unchanged.
     */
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

    public void setRequestVia(String requestVia) {
        this.requestVia = requestVia;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setResolutionDetails(String resolutionDetails) {
        this.resolutionDetails = resolutionDetails;
    }

    public void setServiceArea(ServiceArea serviceArea) {
        this.serviceArea = serviceArea;
    }

    /**
     * Updates only the id. serviceCategoryName is not looked up or changed, so set both when
     * switching category.
     */
    public void setServiceCategoryId(String serviceCategoryId) {
        this.serviceCategoryId = serviceCategoryId;
    }

    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setServiceRecovery(String serviceRecovery) {
        this.serviceRecovery = serviceRecovery;
    }

    /**
     * Not linked to createdDate or createdDateUtc; setting it leaves those as they were.
     */
    public void setServiceRequestTime(String serviceRequestTime) {
        this.serviceRequestTime = serviceRequestTime;
    }

    public void setServiceStd(ServiceStd serviceStd) {
        this.serviceStd = serviceStd;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Changes only the stored zone text; no time field is rewritten to match it.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneValue(String timeZoneValue) {
        this.timeZoneValue = timeZoneValue;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    /**
     * Replaces vipStatus alone. vipCode is a separate field with its own setter, and nothing
     * checks that the two agree.
     */
    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

}
