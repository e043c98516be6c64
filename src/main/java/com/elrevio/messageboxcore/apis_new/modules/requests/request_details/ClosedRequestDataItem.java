/*
 * Holds one request record as read from a JSON payload, with its guest, asset, assignment, timing,
 * checklist and category details. Gson's @SerializedName maps each JSON key onto a private field,
 * and plain getters and setters hand the values out. No method validates, converts or links
 * fields: times, counts, costs and ids stay as the text the payload carried, and nested parts are
 * held as Category, Location, ServiceArea and ServiceStd objects. Gson fills fields directly by
 * reflection, so setters are not needed for parsing, and several fields have only a getter.
 * toString renders most fields as one line, and the class is Serializable so a whole instance can
 * be passed where Java serialization is used.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape. Adding, removing or retyping a field changes that id, and bytes written before the
 * change can then no longer be read back. Writing also fails at run time with
 * NotSerializableException if a non-null nested value held here is not itself Serializable.
 */
public class ClosedRequestDataItem implements Serializable {

    @SerializedName("arrivalDate")
    @Expose
    private String arrivalDate;

    @SerializedName("departureDate")
    @Expose
    private String departureDate;

    @SerializedName("vipCode")
    @Expose
    private String vipCode;

    @SerializedName("vipStatus")
    @Expose
    private String vipStatus;

    @SerializedName( "priorityName" )
    private String priorityName;

    @SerializedName( "faultCodeId" )
    private String faultCodeId;

    @SerializedName( "assetCost" )
    private String assetCost;

    /**
     * assignedTimeUtc and assignedTime come from separate keys; nothing here derives one from the
     * other or checks that they agree. The same holds for the acceptTime, closedTime and
     * createdDate pairs with their Utc counterparts.
     */
    @SerializedName( "assignedTimeUtc" )
    private String assignedTimeUtc;

    @SerializedName( "subject" )
    private String subject;

    /**
     * elapsedMinutes, elapsedHours and elapsedDays are three independent strings. This class
     * neither computes them from the timestamps nor checks that they describe the same span, so a
     * caller doing arithmetic must parse them and handle null or non-numeric text itself.
     */
    @SerializedName( "elapsedMinutes" )
    private String elapsedMinutes;

    @SerializedName( "closedTime" )
    private String closedTime;

    @SerializedName( "guestName" )
    private String guestName;

    @SerializedName( "checklistStatus" )
    private String checklistStatus;

    @SerializedName( "reservationId" )
    private String reservationId;

    @SerializedName( "guestInternalType" )
    private String guestInternalType;

    @SerializedName( "checklistName" )
    private String checklistName;

    @SerializedName( "costRecovery" )
    private String costRecovery;

    /**
     * Primitive boolean flags such as isInt default to false, so a payload that omits the key
     * reads the same as one sending false. A JSON null for a primitive field is not written, so
     * the flag also stays false rather than causing a failure.
     */
    @SerializedName( "isInt" )
    private boolean isInt;

    @SerializedName( "createdUserGroupId" )
    private String createdUserGroupId;

    @SerializedName( "acceptedFirstname" )
    private String acceptedFirstname;

    /**
     * serviceStd holds a nested object, not text, so its JSON value must be an object that Gson
     * can map onto ServiceStd. The same applies to serviceArea, location and category further
     * down; a plain string in any of those keys makes parsing fail.
     */
    @SerializedName( "serviceStd" )
    private ServiceStd serviceStd;

    @SerializedName( "assignedLastname" )
    private String assignedLastname;

    @SerializedName( "assignedTime" )
    private String assignedTime;

    /**
     * oldRequestId and requestId are unrelated strings as far as this class goes; nothing here
     * looks up or links the record named by oldRequestId.
     */
    @SerializedName( "oldRequestId" )
    private String oldRequestId;

    @SerializedName( "assetCode" )
    private String assetCode;

    @SerializedName( "isPla" )
    private boolean isPla;

    @SerializedName( "createdUsername" )
    private String createdUsername;

    @SerializedName( "acceptTime" )
    private String acceptTime;

    @SerializedName( "isEng" )
    private boolean isEng;

    /**
     * timeZone and timeZoneValue are separate keys, and no code here applies either of them to the
     * local and Utc time pairs.
     */
    @SerializedName( "timeZone" )
    private String timeZone;

    @SerializedName( "createdFirstname" )
    private String createdFirstname;

    @SerializedName( "closedTimeUtc" )
    private String closedTimeUtc;

    @SerializedName( "priority" )
    private String priority;

    @SerializedName( "timeZoneValue" )
    private String timeZoneValue;

    @SerializedName( "categoryType" )
    private String categoryType;

    @SerializedName( "companyId" )
    private String companyId;

    @SerializedName( "faultCode" )
    private String faultCode;

    /**
     * qty, like assetCost and costRecovery, is stored as a String. A numeric value is therefore
     * kept as its text, and any sum or comparison needs explicit parsing by the caller, with null
     * and malformed text handled.
     */
    @SerializedName( "qty" )
    private String qty;

    @SerializedName( "acceptedUsername" )
    private String acceptedUsername;

    @SerializedName( "subType" )
    private String subType;

    @SerializedName( "assetRemarks" )
    private String assetRemarks;

    @SerializedName( "assignmentVia" )
    private String assignmentVia;

    @SerializedName( "checklistId" )
    private String checklistId;

    /**
     * status is free text with no allowed-value check, so whatever the payload sends is kept as
     * is; assignmentStatus, checklistStatus and faultCodeStatus behave the same way.
     */
    @SerializedName( "status" )
    private String status;

    @SerializedName( "isCmp" )
    private boolean isCmp;

    @SerializedName( "request" )
    private String request;

    @SerializedName( "assignedFirstname" )
    private String assignedFirstname;

    @SerializedName( "code" )
    private String code;

    @SerializedName( "chatId" )
    private String chatId;

    @SerializedName( "isCheckList" )
    private boolean isCheckList;

    @SerializedName( "requestVia" )
    private String requestVia;

    @SerializedName( "categorySubType" )
    private String categorySubType;

    @SerializedName( "acceptTimeUtc" )
    private String acceptTimeUtc;

    @SerializedName( "faultCodeStatus" )
    private String faultCodeStatus;

    @SerializedName( "acceptedUserId" )
    private String acceptedUserId;

    @SerializedName( "elapsedHours" )
    private String elapsedHours;

    @SerializedName( "isQty" )
    private boolean isQty;

    @SerializedName("serviceRequestTime")
    private String serviceRequestTime;

    @SerializedName("serviceRecovery")
    private String serviceRecovery;

    @SerializedName( "resolutionDetails" )
    private String resolutionDetails;

    @SerializedName( "requestId" )
    private String requestId;

    @SerializedName( "assetId" )
    private String assetId;

    @SerializedName( "createdDateUtc" )
    private String createdDateUtc;

    @SerializedName( "serviceCategoryId" )
    private String serviceCategoryId;

    @SerializedName( "assignmentStatus" )
    private String assignmentStatus;

    @SerializedName( "serviceCategoryName" )
    private String serviceCategoryName;

    @SerializedName( "createdUserId" )
    private String createdUserId;

    @SerializedName( "requestType" )
    private String requestType;

    @SerializedName("serviceArea")
    private ServiceArea serviceArea;

    @SerializedName( "acceptedLastname" )
    private String acceptedLastname;

    @SerializedName( "assignedUsername" )
    private String assignedUsername;

    @SerializedName( "isReq" )
    private boolean isReq;

    @SerializedName( "assignType" )
    private String assignType;

    @SerializedName( "createdDate" )
    private String createdDate;

    /**
     * deleted is held as text rather than a boolean, so callers compare the string itself and must
     * treat null as a separate case.
     */
    @SerializedName( "deleted" )
    private String deleted;

    @SerializedName( "createdLastname" )
    private String createdLastname;

    @SerializedName( "internalChatId" )
    private String internalChatId;

    @SerializedName( "serviceDescription" )
    private String serviceDescription;

    @SerializedName( "location" )
    private Location location;

    @SerializedName( "elapsedDays" )
    private String elapsedDays;

    @SerializedName( "category" )
    private Category category;

    @SerializedName( "assignedUserId" )
    private String assignedUserId;

    @SerializedName( "assetDesc" )
    private String assetDesc;

    @SerializedName( "isFaultCode" )
    private boolean isFaultCode;

    /**
     * currentGuest, dateOfIssue, feeling, guestId, guestType and previousNew have getters but no
     * setters. Within this class they are filled only by reflection, as Gson does when parsing;
     * guestProfileId, declared among them, does have a setter.
     */
    @SerializedName( "currentGuest" )
    private String currentGuest;

    @SerializedName( "dateOfIssue" )
    private String dateOfIssue;

    @SerializedName( "feeling" )
    private String feeling;

    @SerializedName( "guestId" )
    private String guestId;

    @SerializedName( "guestProfileId" )
    private String guestProfileId;

    @SerializedName( "guestType" )
    private String guestType;

    @SerializedName( "previousNew" )
    private String previousNew;

    /**
     * serviceRecoveryMultiple is the only list-valued field. It stays null, not empty, when the
     * key is missing. It has no setter and is left out of toString.
     */
    @SerializedName( "serviceRecoveryMultiple" )
    private ArrayList<String> serviceRecoveryMultiple;
    /**
     * Getters return the stored value as is, with no defaulting or copying. Any String, list or
     * nested-object getter can therefore return null for a key the payload did not carry.
     */
    public String getAcceptTime ( ){
        return acceptTime;
    }

    public String getAcceptTimeUtc ( ){
        return acceptTimeUtc;
    }

    public String getAcceptedFirstname ( ){
        return acceptedFirstname;
    }

    public String getAcceptedLastname ( ){
        return acceptedLastname;
    }

    public String getAcceptedUserId ( ){
        return acceptedUserId;
    }

    public String getAcceptedUsername ( ){
        return acceptedUsername;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getAssetCode ( ){
        return assetCode;
    }

    public String getAssetCost ( ){
        return assetCost;
    }

    public String getAssetDesc ( ){
        return assetDesc;
    }

    public String getAssetId ( ){
        return assetId;
    }

    public String getAssetRemarks ( ){
        return assetRemarks;
    }

    public String getAssignType ( ){
        return assignType;
    }

    public String getAssignedFirstname ( ){
        return assignedFirstname;
    }

    public String getAssignedLastname ( ){
        return assignedLastname;
    }

    public String getAssignedTime ( ){
        return assignedTime;
    }

    public String getAssignedTimeUtc ( ){
        return assignedTimeUtc;
    }

    public String getAssignedUserId ( ){
        return assignedUserId;
    }

    public String getAssignedUsername ( ){
        return assignedUsername;
    }

    public String getAssignmentStatus ( ){
        return assignmentStatus;
    }

    public String getAssignmentVia ( ){
        return assignmentVia;
    }

    /**
     * Returns the held Category reference itself, so changes made through the result alter this
     * object's nested state; getLocation, getServiceArea and getServiceStd behave the same way.
     */
    public Category getCategory ( ){
        return category;
    }

    public String getCategorySubType ( ){
        return categorySubType;
    }

    public String getCategoryType ( ){
        return categoryType;
    }

    public String getChatId ( ){
        return chatId;
    }

    public String getChecklistId ( ){
        return checklistId;
    }

    public String getChecklistName ( ){
        return checklistName;
    }

    public String getChecklistStatus ( ){
        return checklistStatus;
    }

    /**
     * closedTime is returned exactly as parsed; any date parsing and time zone handling happen in
     * the caller.
     */
    public String getClosedTime ( ){
        return closedTime;
    }

    public String getClosedTimeUtc ( ){
        return closedTimeUtc;
    }

    public String getCode ( ){
        return code;
    }

    public String getCompanyId ( ){
        return companyId;
    }

    public String getCostRecovery ( ){
        return costRecovery;
    }

    public String getCreatedDate ( ){
        return createdDate;
    }

    public String getCreatedDateUtc ( ){
        return createdDateUtc;
    }

    public String getCreatedFirstname ( ){
        return createdFirstname;
    }

    public String getCreatedLastname ( ){
        return createdLastname;
    }

    public String getCreatedUserGroupId ( ){
        return createdUserGroupId;
    }

    public String getCreatedUserId ( ){
        return createdUserId;
    }

    public String getCreatedUsername ( ){
        return createdUsername;
    }

    public String getCurrentGuest ( ){
        return currentGuest;
    }

    public String getDateOfIssue ( ){
        return dateOfIssue;
    }

    public String getDeleted ( ){
        return deleted;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getElapsedDays ( ){
        return elapsedDays;
    }

    public String getElapsedHours ( ){
        return elapsedHours;
    }

    public String getElapsedMinutes ( ){
        return elapsedMinutes;
    }

    public String getFaultCode ( ){
        return faultCode;
    }

    public String getFaultCodeId ( ){
        return faultCodeId;
    }

    public String getFaultCodeStatus ( ){
        return faultCodeStatus;
    }

    public String getFeeling ( ){
        return feeling;
    }

    public String getGuestId ( ){
        return guestId;
    }

    public String getGuestInternalType ( ){
        return guestInternalType;
    }

    public String getGuestName ( ){
        return guestName;
    }

    public String getGuestProfileId ( ){
        return guestProfileId;
    }

    public String getGuestType ( ){
        return guestType;
    }

    public String getInternalChatId ( ){
        return internalChatId;
    }

    /**
     * The boolean accessors are named isIsX after the isX fields. Gson reads fields directly, so
     * these method names do not affect the JSON mapping. Bean-style tools that derive properties
     * from method names see each flag under its field name, for example isIsCheckList as property
     * isCheckList.
     */
    public boolean isIsCheckList ( ){
        return isCheckList;
    }

    public boolean isIsCmp ( ){
        return isCmp;
    }

    public boolean isIsEng ( ){
        return isEng;
    }

    public boolean isIsFaultCode ( ){
        return isFaultCode;
    }

    public boolean isIsInt ( ){
        return isInt;
    }

    public boolean isIsPla ( ){
        return isPla;
    }

    public boolean isIsQty ( ){
        return isQty;
    }

    public boolean isIsReq ( ){
        return isReq;
    }

    public Location getLocation ( ){
        return location;
    }

    public String getOldRequestId ( ){
        return oldRequestId;
    }

    public String getPreviousNew ( ){
        return previousNew;
    }

    public String getPriority ( ){
        return priority;
    }

    public String getPriorityName ( ){
        return priorityName;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing elements through
     * the result changes this object. The result may be null, because no empty list is ever
     * assigned.
     */
    public ArrayList < String > getServiceRecoveryMultiple ( ){
        return serviceRecoveryMultiple;
    }

    public String getQty ( ){
        return qty;
    }

    public String getRequest ( ){
        return request;
    }

    public String getRequestId ( ){
        return requestId;
    }

    public String getRequestType ( ){
        return requestType;
    }

    public String getRequestVia ( ){
        return requestVia;
    }

    public String getReservationId ( ){
        return reservationId;
    }

    public String getResolutionDetails ( ){
        return resolutionDetails;
    }

    public ServiceArea getServiceArea ( ){
        return serviceArea;
    }

    public String getServiceCategoryId ( ){
        return serviceCategoryId;
    }

    public String getServiceCategoryName ( ){
        return serviceCategoryName;
    }

    public String getServiceDescription ( ){
        return serviceDescription;
    }

    public String getServiceRecovery ( ){
        return serviceRecovery;
    }

    public String getServiceRequestTime ( ){
        return serviceRequestTime;
    }

    public ServiceStd getServiceStd ( ){
        return serviceStd;
    }

    public String getStatus ( ){
        return status;
    }

    public String getSubType ( ){
        return subType;
    }

    public String getSubject ( ){
        return subject;
    }

    public String getTimeZone ( ){
        return timeZone;
    }

    public String getTimeZoneValue ( ){
        return timeZoneValue;
    }


    public String getVipCode() {
        return vipCode;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    /**
     * Setters assign the argument directly with no checks, so passing null clears a field. Gson
     * fills fields without calling them, so they only matter for code that builds or edits a
     * record by hand.
     */
    public void setAcceptTime ( String acceptTime ){
        this.acceptTime = acceptTime;
    }

    public void setAcceptTimeUtc ( String acceptTimeUtc ){
        this.acceptTimeUtc = acceptTimeUtc;
    }

    public void setAcceptedFirstname ( String acceptedFirstname ){
        this.acceptedFirstname = acceptedFirstname;
    }

    public void setAcceptedLastname ( String acceptedLastname ){
        this.acceptedLastname = acceptedLastname;
    }

    public void setAcceptedUserId ( String acceptedUserId ){
        this.acceptedUserId = acceptedUserId;
    }

    public void setAcceptedUsername ( String acceptedUsername ){
        this.acceptedUsername = acceptedUsername;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setAssetCode ( String assetCode ){
        this.assetCode = assetCode;
    }

    public void setAssetCost ( String assetCost ){
        this.assetCost = assetCost;
    }

    public void setAssetDesc ( String assetDesc ){
        this.assetDesc = assetDesc;
    }

    public void setAssetId ( String assetId ){
        this.assetId = assetId;
    }

    public void setAssetRemarks ( String assetRemarks ){
        this.assetRemarks = assetRemarks;
    }

    public void setAssignType ( String assignType ){
        this.assignType = assignType;
    }

    public void setAssignedFirstname ( String assignedFirstname ){
        this.assignedFirstname = assignedFirstname;
    }

    public void setAssignedLastname ( String assignedLastname ){
        this.assignedLastname = assignedLastname;
    }

    public void setAssignedTime ( String assignedTime ){
        this.assignedTime = assignedTime;
    }

    public void setAssignedTimeUtc ( String assignedTimeUtc ){
        this.assignedTimeUtc = assignedTimeUtc;
    }

    public void setAssignedUserId ( String assignedUserId ){
        this.assignedUserId = assignedUserId;
    }

    public void setAssignedUsername ( String assignedUsername ){
        this.assignedUsername = assignedUsername;
    }

    public void setAssignmentStatus ( String assignmentStatus ){
        this.assignmentStatus = assignmentStatus;
    }

    public void setAssignmentVia ( String assignmentVia ){
        this.assignmentVia = assignmentVia;
    }

    /**
     * Stores the given reference, not a copy, so later changes to that Category object show
     * through this record; setLocation, setServiceArea and setServiceStd work the same way.
     */
    public void setCategory ( Category category ){
        this.category = category;
    }

    public void setCategorySubType ( String categorySubType ){
        this.categorySubType = categorySubType;
    }

    public void setCategoryType ( String categoryType ){
        this.categoryType = categoryType;
    }

    public void setChatId ( String chatId ){
        this.chatId = chatId;
    }

    public void setChecklistId ( String checklistId ){
        this.checklistId = checklistId;
    }

    public void setChecklistName ( String checklistName ){
        this.checklistName = checklistName;
    }

    public void setChecklistStatus ( String checklistStatus ){
        this.checklistStatus = checklistStatus;
    }

    /**
     * Setting closedTime does not touch closedTimeUtc or the elapsed fields, so a caller that
     * edits one must update the related values itself if it needs them to agree.
     */
    public void setClosedTime ( String closedTime ){
        this.closedTime = closedTime;
    }

    public void setClosedTimeUtc ( String closedTimeUtc ){
        this.closedTimeUtc = closedTimeUtc;
    }

    public void setCode ( String code ){
        this.code = code;
    }

    public void setCompanyId ( String companyId ){
        this.companyId = companyId;
    }

    public void setCostRecovery ( String costRecovery ){
        this.costRecovery = costRecovery;
    }

    public void setCreatedDate ( String createdDate ){
        this.createdDate = createdDate;
    }

    public void setCreatedDateUtc ( String createdDateUtc ){
        this.createdDateUtc = createdDateUtc;
    }

    public void setCreatedFirstname ( String createdFirstname ){
        this.createdFirstname = createdFirstname;
    }

    public void setCreatedLastname ( String createdLastname ){
        this.createdLastname = createdLastname;
    }

    public void setCreatedUserGroupId ( String createdUserGroupId ){
        this.createdUserGroupId = createdUserGroupId;
    }

    public void setCreatedUserId ( String createdUserId ){
        this.createdUserId = createdUserId;
    }

    public void setCreatedUsername ( String createdUsername ){
        this.createdUsername = createdUsername;
    }

    public void setDeleted ( String deleted ){
        this.deleted = deleted;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setElapsedDays ( String elapsedDays ){
        this.elapsedDays = elapsedDays;
    }

    public void setElapsedHours ( String elapsedHours ){
        this.elapsedHours = elapsedHours;
    }

    public void setElapsedMinutes ( String elapsedMinutes ){
        this.elapsedMinutes = elapsedMinutes;
    }

    public void setFaultCode ( String faultCode ){
        this.faultCode = faultCode;
    }

    public void setFaultCodeId ( String faultCodeId ){
        this.faultCodeId = faultCodeId;
    }

    public void setFaultCodeStatus ( String faultCodeStatus ){
        this.faultCodeStatus = faultCodeStatus;
    }

    public void setGuestInternalType ( String guestInternalType ){
        this.guestInternalType = guestInternalType;
    }

    public void setGuestName ( String guestName ){
        this.guestName = guestName;
    }

    public void setGuestProfileId ( String guestProfileId ){
        this.guestProfileId = guestProfileId;
    }

    public void setInternalChatId ( String internalChatId ){
        this.internalChatId = internalChatId;
    }

    /**
     * setIsCheckList and the other setIsX methods take a primitive, so a flag can be set to true
     * or false but never cleared to null.
     */
    public void setIsCheckList ( boolean isCheckList ){
        this.isCheckList = isCheckList;
    }

    public void setIsCmp ( boolean isCmp ){
        this.isCmp = isCmp;
    }

    public void setIsEng ( boolean isEng ){
        this.isEng = isEng;
    }

    public void setIsFaultCode ( boolean isFaultCode ){
        this.isFaultCode = isFaultCode;
    }

    public void setIsInt ( boolean isInt ){
        this.isInt = isInt;
    }

    public void setIsPla ( boolean isPla ){
        this.isPla = isPla;
    }

    public void setIsQty ( boolean isQty ){
        this.isQty = isQty;
    }

    public void setIsReq ( boolean isReq ){
        this.isReq = isReq;
    }

    public void setLocation ( Location location ){
        this.location = location;
    }

    public void setOldRequestId ( String oldRequestId ){
        this.oldRequestId = oldRequestId;
    }


    public void setPriority ( String priority ){
        this.priority = priority;
    }

    public void setPriorityName ( String priorityName ){
        this.priorityName = priorityName;
    }

    /**
     * qty takes any text, including non-numeric or negative values; no range is enforced here.
     */
    public void setQty ( String qty ){
        this.qty = qty;
    }

    public void setRequest ( String request ){
        this.request = request;
    }

    public void setRequestId ( String requestId ){
        this.requestId = requestId;
    }

    public void setRequestType ( String requestType ){
        this.requestType = requestType;
    }

    public void setRequestVia ( String requestVia ){
        this.requestVia = requestVia;
    }

    public void setReservationId ( String reservationId ){
        this.reservationId = reservationId;
    }

    public void setResolutionDetails ( String resolutionDetails ){
        this.resolutionDetails = resolutionDetails;
    }

    public void setServiceArea ( ServiceArea serviceArea ){
        this.serviceArea = serviceArea;
    }

    public void setServiceCategoryId ( String serviceCategoryId ){
        this.serviceCategoryId = serviceCategoryId;
    }

    public void setServiceCategoryName ( String serviceCategoryName ){
        this.serviceCategoryName = serviceCategoryName;
    }

    public void setServiceDescription ( String serviceDescription ){
        this.serviceDescription = serviceDescription;
    }

    /**
     * serviceRecovery is set independently of serviceRecoveryMultiple, which has no setter;
     * nothing keeps the two consistent.
     */
    public void setServiceRecovery ( String serviceRecovery ){
        this.serviceRecovery = serviceRecovery;
    }

    public void setServiceRequestTime ( String serviceRequestTime ){
        this.serviceRequestTime = serviceRequestTime;
    }

    public void setServiceStd ( ServiceStd serviceStd ){
        this.serviceStd = serviceStd;
    }

    public void setStatus ( String status ){
        this.status = status;
    }

    public void setSubType ( String subType ){
        this.subType = subType;
    }

    public void setSubject ( String subject ){
        this.subject = subject;
    }

    public void setTimeZone ( String timeZone ){
        this.timeZone = timeZone;
    }

    public void setTimeZoneValue ( String timeZoneValue ){
        this.timeZoneValue = timeZoneValue;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }



    /**
     * Builds a one-line text of 80 of the 92 fields, in their declaration order from priorityName
     * through isFaultCode. arrivalDate, departureDate, vipCode, vipStatus, currentGuest,
     * dateOfIssue, feeling, guestId, guestProfileId, guestType, previousNew and
     * serviceRecoveryMultiple are not printed. A newly added field appears in the output only if
     * it is also added here.
     */
    @Override
    public String toString(){
        // Concatenation turns each value into text with String.valueOf, so a null field prints as
        // the word null inside quotes; for example, a null subject gives ,subject = 'null'.
        // Booleans print as 'true' or 'false', and nested objects appear through their own
        // toString, which is called on every invocation.
        return
                "ClosedRequestData{" +
                        "priorityName = '" + priorityName + '\'' +
                        ",faultCodeId = '" + faultCodeId + '\'' +
                        ",assetCost = '" + assetCost + '\'' +
                        ",assignedTimeUtc = '" + assignedTimeUtc + '\'' +
                        ",subject = '" + subject + '\'' +
                        ",elapsedMinutes = '" + elapsedMinutes + '\'' +
                        ",closedTime = '" + closedTime + '\'' +
                        ",guestName = '" + guestName + '\'' +
                        ",checklistStatus = '" + checklistStatus + '\'' +
                        ",reservationId = '" + reservationId + '\'' +
                        ",guestInternalType = '" + guestInternalType + '\'' +
                        ",checklistName = '" + checklistName + '\'' +
                        ",costRecovery = '" + costRecovery + '\'' +
                        ",isInt = '" + isInt + '\'' +
                        ",createdUserGroupId = '" + createdUserGroupId + '\'' +
                        ",acceptedFirstname = '" + acceptedFirstname + '\'' +
                        ",serviceStd = '" + serviceStd + '\'' +
                        ",assignedLastname = '" + assignedLastname + '\'' +
                        ",assignedTime = '" + assignedTime + '\'' +
                        ",oldRequestId = '" + oldRequestId + '\'' +
                        ",assetCode = '" + assetCode + '\'' +
                        ",isPla = '" + isPla + '\'' +
                        ",createdUsername = '" + createdUsername + '\'' +
                        ",acceptTime = '" + acceptTime + '\'' +
                        ",isEng = '" + isEng + '\'' +
                        ",timeZone = '" + timeZone + '\'' +
                        ",createdFirstname = '" + createdFirstname + '\'' +
                        ",closedTimeUtc = '" + closedTimeUtc + '\'' +
                        ",priority = '" + priority + '\'' +
                        ",timeZoneValue = '" + timeZoneValue + '\'' +
                        ",categoryType = '" + categoryType + '\'' +
                        ",companyId = '" + companyId + '\'' +
                        ",faultCode = '" + faultCode + '\'' +
                        ",qty = '" + qty + '\'' +
                        ",acceptedUsername = '" + acceptedUsername + '\'' +
                        ",subType = '" + subType + '\'' +
                        ",assetRemarks = '" + assetRemarks + '\'' +
                        ",assignmentVia = '" + assignmentVia + '\'' +
                        ",checklistId = '" + checklistId + '\'' +
                        ",status = '" + status + '\'' +
                        ",isCmp = '" + isCmp + '\'' +
                        ",request = '" + request + '\'' +
                        ",assignedFirstname = '" + assignedFirstname + '\'' +
                        ",code = '" + code + '\'' +
                        ",chatId = '" + chatId + '\'' +
                        ",isCheckList = '" + isCheckList + '\'' +
                        ",requestVia = '" + requestVia + '\'' +
                        ",categorySubType = '" + categorySubType + '\'' +
                        ",acceptTimeUtc = '" + acceptTimeUtc + '\'' +
                        ",faultCodeStatus = '" + faultCodeStatus + '\'' +
                        ",acceptedUserId = '" + acceptedUserId + '\'' +
                        ",elapsedHours = '" + elapsedHours + '\'' +
                        ",isQty = '" + isQty + '\'' +
                        ",serviceRequestTime = '" + serviceRequestTime + '\'' +
                        ",serviceRecovery = '" + serviceRecovery + '\'' +
                        ",resolutionDetails = '" + resolutionDetails + '\'' +
                        ",requestId = '" + requestId + '\'' +
                        ",assetId = '" + assetId + '\'' +
                        ",createdDateUtc = '" + createdDateUtc + '\'' +
                        ",serviceCategoryId = '" + serviceCategoryId + '\'' +
                        ",assignmentStatus = '" + assignmentStatus + '\'' +
                        ",serviceCategoryName = '" + serviceCategoryName + '\'' +
                        ",createdUserId = '" + createdUserId + '\'' +
                        ",requestType = '" + requestType + '\'' +
                        ",serviceArea = '" + serviceArea + '\'' +
                        ",acceptedLastname = '" + acceptedLastname + '\'' +
                        ",assignedUsername = '" + assignedUsername + '\'' +
                        ",isReq = '" + isReq + '\'' +
                        ",assignType = '" + assignType + '\'' +
                        ",createdDate = '" + createdDate + '\'' +
                        ",deleted = '" + deleted + '\'' +
                        ",createdLastname = '" + createdLastname + '\'' +
                        ",internalChatId = '" + internalChatId + '\'' +
                        ",serviceDescription = '" + serviceDescription + '\'' +
                        ",location = '" + location + '\'' +
                        ",elapsedDays = '" + elapsedDays + '\'' +
                        ",category = '" + category + '\'' +
                        ",assignedUserId = '" + assignedUserId + '\'' +
                        ",assetDesc = '" + assetDesc + '\'' +
                        ",isFaultCode = '" + isFaultCode + '\'' +
                        "}";
    }
}
