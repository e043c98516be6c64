/*
 * Maps one service request's JSON object onto private fields through Gson @SerializedName keys,
 * with nested category, location, service area and service standard objects parsed recursively. A
 * key missing from the JSON leaves null in object fields, false in booleans and 0 in ints. Fields
 * typed Object take whatever JSON shape arrives, so numbers become Doubles and objects become
 * maps. Only location, requestItem and specialCategoryName have getters; no other field has an
 * accessor in this class.
 */
package app.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceRequest2 {
    @SerializedName("companyId")
    private String companyId;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("categoryType")
    private String categoryType;

    @SerializedName("serviceCategoryName")
    private String serviceCategoryName;
    @SerializedName("subType")
    private String subType;

    /**
     * Boolean flags such as isInt bind by their key string, so the Java name may differ from the
     * key; a missing key leaves false.
     */
    @SerializedName("isInt")
    private boolean isInt;
    @SerializedName("mentionsMessageId")
    private String mentionsMessageId;
    @SerializedName("requestType")
    private String requestType;
    /**
     * Typed Object, so a JSON number arrives as a Double such as 12.0, a string stays a String,
     * and JSON null stays null.
     */
    @SerializedName("costRecovery")
     private Object costRecovery;
    @SerializedName("assignmentVia")
    private String assignmentVia;
    @SerializedName("requestVia")
    private Object requestVia;
    /**
     * Also typed Object, so a quantity of 3 comes back as Double 3.0 rather than an Integer, and
     * casting it to Integer would fail.
     */
    @SerializedName("qty")
    private Object qty;
    @SerializedName("isReq")
    private boolean isReq;
    @SerializedName("specialCategoryId")
    private String specialCategoryId;
    @SerializedName("checklistgroupId")
    private Object checklistgroupId;
    /**
     * timeZoneValue and the timeZone key below are kept as separate strings, and nothing here
     * relates the two.
     */
    @SerializedName("timeZoneValue")
    private String timeZoneValue;
    /**
     * Date and time fields such as this one stay raw strings; this class applies no parsing or
     * zone conversion.
     */
    @SerializedName("createdDateUtc")
    private String createdDateUtc;
    @SerializedName("assetId")
    private Object assetId;
    @SerializedName("requestItem")
    private String requestItem;
    @SerializedName("createdUserId")
    private String createdUserId;
    @SerializedName("isPla")
    private boolean isPla;
    @SerializedName("serviceRecovery")
    private Object serviceRecovery;

    @SerializedName("closedTimeUtc")
    private Object closedTimeUtc;
    /**
     * A nested ServiceStandard2 object, null when the key is missing or null.
     */
    @SerializedName("serviceStd")
    private ServiceStandard2 serviceStd;
    @SerializedName("assignedCategoryId")
    private Object assignedCategoryId;
    @SerializedName("requestOwner")
    private String requestOwner;
    @SerializedName("isCmp")
    private boolean isCmp;
    @SerializedName("createdUsername")
    private String createdUsername;
    @SerializedName("roomTypeName")
    private String roomTypeName;
    /**
     * Like elapsedHours and elapsedMinutes, typed Object, so the JSON form alone decides whether
     * it is a Double, a String or null.
     */
    @SerializedName("elapsedDays")
    private Object elapsedDays;
    @SerializedName("checklistId")
    private Object checklistId;
    @SerializedName("faultCodeStatus")
    private Object faultCodeStatus;
    @SerializedName("guestInternalType")
    private String guestInternalType;
    @SerializedName("assignedTimeUtc")
    private Object assignedTimeUtc;
    @SerializedName("assignedCategoryName")
    private Object assignedCategoryName;
    @SerializedName("internalChatId")
    private String internalChatId;
    @SerializedName("assignedUserId")
    private Object assignedUserId;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("assetCost")
    private Object assetCost;
    /**
     * Primitive boolean, so a request without this key reads as false, the same as the other
     * flags.
     */
    @SerializedName("isFaultCode")
    private boolean isFaultCode;
    @SerializedName("assignedUsername")
    private Object assignedUsername;
    @SerializedName("createdDate")
    private String createdDate;

    @SerializedName("specialCategoryName")
    private String specialCategoryName;

    @SerializedName("priorityName")
    private String priorityName;

    @SerializedName("categorySubType")
    private String categorySubType;

    @SerializedName("assignedLastname")
    private Object assignedLastname;
    @SerializedName("guestProfileId")
    private Object guestProfileId;
    @SerializedName("faultCodeId")
    private Object faultCodeId;
    @SerializedName("resolutionDetails")
    private String resolutionDetails;
    @SerializedName("assignedFirstname")
    private Object assignedFirstname;
    /**
     * Each element is typed Object, so JSON objects in this array become Gson's own map instances
     * rather than typed checklist models.
     */
    @SerializedName("checklists")
    private List<Object> checklists;
    @SerializedName("parkApprovalStatus")
    private Object parkApprovalStatus;
    @SerializedName("serviceRequestTime")
    private String serviceRequestTime;
    @SerializedName("closedTime")
    private Object closedTime;
    @SerializedName("isEng")
    private boolean isEng;
    @SerializedName("roomTypeCode")
    private String roomTypeCode;
    @SerializedName("isQty")
    private boolean isQty;
    @SerializedName("tagFlag")
    private String tagFlag;
    @SerializedName("faultCode")
    private Object faultCode;
    @SerializedName("acceptedUserId")
    private Object acceptedUserId;
    @SerializedName("acceptedUsername")
    private Object acceptedUsername;
    @SerializedName("isCheckList")
    private boolean isCheckList;
    /**
     * status is a plain string, and statusMicroId further down is a separate string key.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("assetRemarks")
    private Object assetRemarks;
    @SerializedName("elapsedMinutes")
    private Object elapsedMinutes;
    @SerializedName("levelNo")
    private Object levelNo;
    /**
     * A nested ServiceArea2 that carries only an id and a name.
     */
    @SerializedName("serviceArea")
    private ServiceArea2 serviceArea;
    /**
     * An int field, so a missing key reads as 0, as do maximoRequest and preConfigureRecoveryCost
     * below.
     */
    @SerializedName("parkSentForApproval")
    private int parkSentForApproval;
    @SerializedName("reservationId")
    private String reservationId;
    @SerializedName("acceptedFirstname")
    private Object acceptedFirstname;
    @SerializedName("maximoRequest")
    private int maximoRequest;
    @SerializedName("request")
    private String request;
    @SerializedName("roomTypeId")
    private String roomTypeId;
    @SerializedName("elapsedHours")
    private Object elapsedHours;
    @SerializedName("acceptedLastname")
    private Object acceptedLastname;
    @SerializedName("lostFoundType")
    private String lostFoundType;
    @SerializedName("assetCode")
    private Object assetCode;
    @SerializedName("code")
    private Object code;
    @SerializedName("statusMicroId")
    private String statusMicroId;
    @SerializedName("acceptTimeUtc")
    private Object acceptTimeUtc;
    @SerializedName("guestName")
    private Object guestName;
    @SerializedName("createdLastname")
    private String createdLastname;
    @SerializedName("createdUserGroupId")
    private String createdUserGroupId;
    @SerializedName("acceptTime")
    private Object acceptTime;
    @SerializedName("assignedTime")
    private Object assignedTime;
    @SerializedName("priority")
    private String priority;
    @SerializedName("assetDesc")
    private Object assetDesc;
    @SerializedName("subject")
    private String subject;
    @SerializedName("serviceCategoryId")
    private String serviceCategoryId;
    @SerializedName("assignmentStatus")
    private Object assignmentStatus;
    @SerializedName("checklistName")
    private Object checklistName;
    @SerializedName("checklistStatus")
    private String checklistStatus;
    /**
     * Held as an int, so a JSON fraction such as 2.5 cannot bind here without a parse error.
     */
    @SerializedName("preConfigureRecoveryCost")
    private int preConfigureRecoveryCost;
    @SerializedName("assignType")
    private String assignType;
    @SerializedName("createdFirstname")
    private String createdFirstname;
    @SerializedName("serviceDescription")
    private String serviceDescription;
    /**
     * category and location are nested objects; location is the only nested one with a getter.
     */
    @SerializedName("category")
    private RequestCategory category;
    @SerializedName("location")
    private RequestLocation location;
    @SerializedName("escalationTime")
    private Object escalationTime;

    @SerializedName("chatId")
    private String chatId;


    /**
     * Returns the parsed location, or null when the JSON had none.
     */
    public RequestLocation getLocation() {
        return location;
    }

    /**
     * Returns requestItem exactly as parsed, null when the key is absent.
     */
    public String getRequestItem() {
        return requestItem;
    }

    /**
     * Returns the special category name as a raw string, with no fallback to specialCategoryId.
     */
    public String getSpecialCategoryName() {
        return specialCategoryName;
    }
}
