package app.chatevents;

import app.servicerequest.model.BatchServiceRequest;
import qe.a_2;
import qe.c_2;

/**
 * Parked request read from JSON. Keys mix lowercase, camel-case and one upper-case form, and each
 * must match the payload exactly.
 */
public class ParkedRequest {

    @a_2 @c_2("batch") private String batch;
    @a_2 @c_2("batchcount") private String batchCount;
    @a_2 @c_2("uniquekey") private String uniqueKey;
    @a_2 @c_2("companyid") private String companyId;
    @a_2 @c_2("targetuniqueid") private String targetUniqueId;
    @a_2 @c_2("categoryid") private String categoryId;
    @a_2 @c_2("parkrequestid") private String parkRequestId;
    @a_2 @c_2("categoryname") private String categoryName;
    @a_2 @c_2("servicestandardtime") private String serviceStandardTime;
    @a_2 @c_2("requestid") private String requestId;
    @a_2 @c_2("chatid") private String chatId;
    @a_2 @c_2("companylocationid") private String companyLocationId;
    @a_2 @c_2("companylocationname") private String companyLocationName;
    /**
     * Primitive long, so a missing key leaves 0 rather than null.
     */
    @a_2 @c_2("timestamp") private long timestamp;
    @a_2 @c_2("duedate") private String dueDate;
    @a_2 @c_2("request") private String request;
    @a_2 @c_2("serviceareaid") private String serviceAreaId;
    @a_2 @c_2("servicearea") private String serviceArea;
    @a_2 @c_2("userid") private String userId;
    @a_2 @c_2("status") private String status;
    @a_2 @c_2("priority") private String priority;
    @a_2 @c_2("subject") private String subject;
    @a_2 @c_2("createduserid") private String createdUserId;
    @a_2 @c_2("createddate") private String createdDate;

    @a_2 @c_2("servicerequesttime") private String serviceRequestTime;
    @a_2 @c_2("assigneduserid") private String assignedUserId;
    @a_2 @c_2("servicestandard") private String serviceStandard;
    @a_2 @c_2("servicestandardid") private String serviceStandardId;
    /**
     * The key keeps its upper-case and underscore spelling, which differs from the field name.
     */
    @a_2 @c_2("SCR_Registered") private String scrRegistered;
    @a_2 @c_2("requesttype") private String requestType;
    @a_2 @c_2("servicestandardtimeunit") private String serviceStandardTimeUnit;
    @a_2 @c_2("createduserfirstname") private String createdUserFirstName;
    @a_2 @c_2("createduserlastname") private String createdUserLastName;

    @a_2 @c_2("eventname") private String eventName;
    /**
     * These park keys are camel-case, unlike most keys in this class.
     */
    @a_2 @c_2("parkReason") private String parkReason;
    @a_2 @c_2("parkStatus") private String parkStatus;

    /**
     * A nested object, filled as a BatchServiceRequest rather than as a string.
     */
    @a_2 @c_2("nextBatchRequest") private BatchServiceRequest nextBatchRequest;

    /**
     * The no-argument constructor allows the fields to be filled by the JSON mapping.
     */
    public ParkedRequest() {

    }

    public String getParkStatus() {
        return parkStatus;
    }

    public String getParkRequestId() {
        return parkRequestId;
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

    public String getDueDate() {
        return dueDate;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }
}
