package app.service.model;

import java.util.List;

/**
 * Service request record mapped from the server. Fields typed Object are ones whose JSON type
 * varies or may be null, so each needs a type check before use rather than a cast.
 */
public class ServiceRequest2 {
    @json.JsonField("companyId")
    private String companyId;
    @json.JsonField("requestId")
    private String requestId;
    @json.JsonField("categoryType")
    private String categoryType;

    @json.JsonField("serviceCategoryName")
    private String serviceCategoryName;
    @json.JsonField("subType")
    private String subType;

    /**
     * Boolean flags map to JSON booleans; a missing key leaves them false, so false cannot be told
     * apart from absent.
     */
    @json.JsonField("isInt")
    private boolean isInt;
    @json.JsonField("mentionsMessageId")
    private String mentionsMessageId;
    @json.JsonField("requestType")
    private String requestType;
    @json.JsonField("costRecovery")
     private Object costRecovery;
    @json.JsonField("assignmentVia")
    private String assignmentVia;
    @json.JsonField("requestVia")
    private Object requestVia;
    @json.JsonField("qty")
    private Object qty;
    @json.JsonField("isReq")
    private boolean isReq;
    @json.JsonField("specialCategoryId")
    private String specialCategoryId;
    @json.JsonField("checklistgroupId")
    private Object checklistgroupId;
    /**
     * Time zone, created dates and request time are kept as unparsed strings; convert them
     * explicitly before any comparison or arithmetic.
     */
    @json.JsonField("timeZoneValue")
    private String timeZoneValue;
    @json.JsonField("createdDateUtc")
    private String createdDateUtc;
    @json.JsonField("assetId")
    private Object assetId;
    @json.JsonField("requestItem")
    private String requestItem;
    @json.JsonField("createdUserId")
    private String createdUserId;
    @json.JsonField("isPla")
    private boolean isPla;
    @json.JsonField("serviceRecovery")
    private Object serviceRecovery;

    @json.JsonField("closedTimeUtc")
    private Object closedTimeUtc;
    @json.JsonField("serviceStd")
    private ServiceStandard2 serviceStd;
    @json.JsonField("assignedCategoryId")
    private Object assignedCategoryId;
    @json.JsonField("requestOwner")
    private String requestOwner;
    @json.JsonField("isCmp")
    private boolean isCmp;
    @json.JsonField("createdUsername")
    private String createdUsername;
    @json.JsonField("roomTypeName")
    private String roomTypeName;
    /**
     * Elapsed days, hours and minutes may come as numbers, strings or null, hence Object.
     */
    @json.JsonField("elapsedDays")
    private Object elapsedDays;
    @json.JsonField("checklistId")
    private Object checklistId;
    @json.JsonField("faultCodeStatus")
    private Object faultCodeStatus;
    @json.JsonField("guestInternalType")
    private String guestInternalType;
    @json.JsonField("assignedTimeUtc")
    private Object assignedTimeUtc;
    @json.JsonField("assignedCategoryName")
    private Object assignedCategoryName;
    @json.JsonField("internalChatId")
    private String internalChatId;
    @json.JsonField("assignedUserId")
    private Object assignedUserId;
    @json.JsonField("timeZone")
    private String timeZone;
    @json.JsonField("assetCost")
    private Object assetCost;
    @json.JsonField("isFaultCode")
    private boolean isFaultCode;
    @json.JsonField("assignedUsername")
    private Object assignedUsername;
    @json.JsonField("createdDate")
    private String createdDate;

    @json.JsonField("specialCategoryName")
    private String specialCategoryName;

    @json.JsonField("priorityName")
    private String priorityName;

    @json.JsonField("categorySubType")
    private String categorySubType;

    @json.JsonField("assignedLastname")
    private Object assignedLastname;
    @json.JsonField("guestProfileId")
    private Object guestProfileId;
    @json.JsonField("faultCodeId")
    private Object faultCodeId;
    @json.JsonField("resolutionDetails")
    private String resolutionDetails;
    @json.JsonField("assignedFirstname")
    private Object assignedFirstname;
    /**
     * Element type is left open; entries are not converted into typed objects.
     */
    @json.JsonField("checklists")
    private List<Object> checklists;
    @json.JsonField("parkApprovalStatus")
    private Object parkApprovalStatus;
    @json.JsonField("serviceRequestTime")
    private String serviceRequestTime;
    @json.JsonField("closedTime")
    private Object closedTime;
    @json.JsonField("isEng")
    private boolean isEng;
    @json.JsonField("roomTypeCode")
    private String roomTypeCode;
    @json.JsonField("isQty")
    private boolean isQty;
    @json.JsonField("tagFlag")
    private String tagFlag;
    @json.JsonField("faultCode")
    private Object faultCode;
    @json.JsonField("acceptedUserId")
    private Object acceptedUserId;
    @json.JsonField("acceptedUsername")
    private Object acceptedUsername;
    @json.JsonField("isCheckList")
    private boolean isCheckList;
    @json.JsonField("status")
    private String status;
    @json.JsonField("assetRemarks")
    private Object assetRemarks;
    @json.JsonField("elapsedMinutes")
    private Object elapsedMinutes;
    @json.JsonField("levelNo")
    private Object levelNo;
    @json.JsonField("serviceArea")
    private ServiceArea2 serviceArea;
    /**
     * Integer fields default to zero when the key is missing.
     */
    @json.JsonField("parkSentForApproval")
    private int parkSentForApproval;
    @json.JsonField("reservationId")
    private String reservationId;
    @json.JsonField("acceptedFirstname")
    private Object acceptedFirstname;
    @json.JsonField("maximoRequest")
    private int maximoRequest;
    @json.JsonField("request")
    private String request;
    @json.JsonField("roomTypeId")
    private String roomTypeId;
    @json.JsonField("elapsedHours")
    private Object elapsedHours;
    @json.JsonField("acceptedLastname")
    private Object acceptedLastname;
    @json.JsonField("lostFoundType")
    private String lostFoundType;
    @json.JsonField("assetCode")
    private Object assetCode;
    @json.JsonField("code")
    private Object code;
    @json.JsonField("statusMicroId")
    private String statusMicroId;
    @json.JsonField("acceptTimeUtc")
    private Object acceptTimeUtc;
    @json.JsonField("guestName")
    private Object guestName;
    @json.JsonField("createdLastname")
    private String createdLastname;
    @json.JsonField("createdUserGroupId")
    private String createdUserGroupId;
    @json.JsonField("acceptTime")
    private Object acceptTime;
    @json.JsonField("assignedTime")
    private Object assignedTime;
    @json.JsonField("priority")
    private String priority;
    @json.JsonField("assetDesc")
    private Object assetDesc;
    @json.JsonField("subject")
    private String subject;
    @json.JsonField("serviceCategoryId")
    private String serviceCategoryId;
    @json.JsonField("assignmentStatus")
    private Object assignmentStatus;
    @json.JsonField("checklistName")
    private Object checklistName;
    @json.JsonField("checklistStatus")
    private String checklistStatus;
    @json.JsonField("preConfigureRecoveryCost")
    private int preConfigureRecoveryCost;
    @json.JsonField("assignType")
    private String assignType;
    @json.JsonField("createdFirstname")
    private String createdFirstname;
    @json.JsonField("serviceDescription")
    private String serviceDescription;
    /**
     * Nested category, location, area and standard objects are null when the server omits them;
     * check before dereferencing, as in getLocation().getId().
     */
    @json.JsonField("category")
    private RequestCategory category;
    @json.JsonField("location")
    private RequestLocation location;
    @json.JsonField("escalationTime")
    private Object escalationTime;

    @json.JsonField("chatId")
    private String chatId;


    /**
     * May return null if the payload had no location object.
     */
    public RequestLocation getLocation() {
        return location;
    }

    public String getRequestItem() {
        return requestItem;
    }

    public String getSpecialCategoryName() {
        return specialCategoryName;
    }
}
