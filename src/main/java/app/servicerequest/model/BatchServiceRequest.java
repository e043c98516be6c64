package app.servicerequest.model;

import qe.a_2;
import qe.c_2;

/**
 * Batch request model. Each field carries a_2 and c_2, so both its presence in the JSON and its
 * key are set per field; a new field needs both annotations to match the others.
 */
public class BatchServiceRequest {
    @a_2
    @c_2("requesttype")
    private String requestType;
    @a_2
    @c_2("batch")
    private String batch;
    /**
     * Kept as a string even though it is a count; callers have to parse it themselves.
     */
    @a_2
    @c_2("batchcount")
    private String batchCount;
    @a_2
    @c_2("uniquekey")
    private String uniqueKey;
    @a_2
    @c_2("companyid")
    private String companyId;
    @a_2
    @c_2("servicestandard")
    private String serviceStandard;
    @a_2
    @c_2("targetuniqueid")
    private String targetUniqueId;
    @a_2
    @c_2("categoryname")
    private String categoryName;
    @a_2
    @c_2("servicestandardtime")
    private String serviceStandardTime;
    @a_2
    @c_2("categoryid")
    private String categoryId;
    @a_2
    @c_2("timestamp")
    private long timestamp;
    @a_2
    @c_2("duedate")
    private String dueDate;
    @a_2
    @c_2("request")
    private String request;
    @a_2
    @c_2("serviceareaid")
    private String serviceAreaId;
    @a_2
    @c_2("companylocationid")
    private String companyLocationId;
    @a_2
    @c_2("priority")
    private String priority;
    @a_2
    @c_2("createduserid")
    private String createdUserId;
    @a_2
    @c_2("createddate")
    private String createdDate;
    @a_2
    @c_2("servicerequesttime")
    private String serviceRequestTime;
    @a_2
    @c_2("companylocationname")
    private String companyLocationName;
    @a_2
    @c_2("servicearea")
    private String serviceArea;
    @a_2
    @c_2("status")
    private String status;
    @a_2
    @c_2("servicestandardid")
    private String serviceStandardId;
    @a_2
    @c_2("createduserlastname")
    private String createdUserLastName;
    @a_2
    @c_2("createduserfirstname")
    private String createdUserFirstName;
    @a_2
    @c_2("servicestandardtimeunit")
    private String serviceStandardTimeUnit;
    @a_2
    @c_2("requestid")
    private String requestId;
    @a_2
    @c_2("subject")
    private String subject;
    @a_2
    @c_2("eventname")
    private String eventName;
    /**
     * parkStatus, parkReason, SCR_Registered and nextBatchRequest use mixed case on the wire,
     * unlike the other lowercase keys.
     */
    @a_2
    @c_2("parkStatus")
    private String parkStatus;
    @a_2
    @c_2("parkrequestid")
    private String parkRequestId;
    @a_2
    @c_2("chatid")
    private String chatId;
    @a_2
    @c_2("guestname")
    private String guestName;
    @a_2
    @c_2("metadata")
    private RequestMetadata metadata;
    @a_2
    @c_2("parkReason")
    private String parkReason;
    @a_2
    @c_2("userid")
    private String userId;
    @a_2
    @c_2("assigneduserid")
    private String assignedUserId;
    @a_2
    @c_2("SCR_Registered")
    private String scrRegistered;
    /**
     * Points to another request of the same type, so a batch forms a chain; reading it stops at
     * the first null link.
     */
    @a_2
    @c_2("nextBatchRequest")
    private BatchServiceRequest nextBatchRequest;

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getParkReason() {
        return parkReason;
    }

    public String getScrRegistered() {
        return scrRegistered;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getBatch() {
        return batch;
    }

    public String getBatchCount() {
        return batchCount;
    }

    public String getChatId() {
        return chatId;
    }

    public String getGuestName() {
        return guestName;
    }

    public RequestMetadata getMetadata() {
        return metadata;
    }

    public BatchServiceRequest getNextBatchRequest() {
        return nextBatchRequest;
    }

    public String getParkStatus() {
        return parkStatus;
    }

    public String getParkRequestId() {
        return parkRequestId;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getPriority() {
        return priority;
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

    /**
     * Returns the same field as getCategoryId, so both getters always agree.
     */
    public String getCategoryIdRef() {
        return categoryId;
    }

    /**
     * Returns the same field as getCategoryName.
     */
    public String getCategoryNameRef() {
        return categoryName;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }
}
