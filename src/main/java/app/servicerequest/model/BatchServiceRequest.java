/*
 * Holds one request of a batch as mostly string fields, plus a numeric timestamp, a nested
 * Metadata object and a link to the next BatchServiceRequest, so several requests can be chained
 * in one JSON document. With no setters or explicit constructor, field values come from Gson
 * parsing and are otherwise null, or 0 for timestamp. Getters cover most fields but not timestamp,
 * serviceStandard, eventName, userId or createdUserFirstName, among others.
 */
package app.servicerequest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Metadata;

/**
 * Batch request model. Each field carries Expose and SerializedName, so both its presence in the
 * JSON and its key are set per field; a new field needs both annotations to match the others.
 */
public class BatchServiceRequest {
    @Expose
    @SerializedName("requesttype")
    private String requestType;
    /**
     * batch and batchcount are strings, not numbers; Gson reads a JSON number such as 3 into them
     * as the string "3", so any arithmetic needs parsing first.
     */
    @Expose
    @SerializedName("batch")
    private String batch;
    @Expose
    @SerializedName("batchcount")
    private String batchCount;
    @Expose
    @SerializedName("uniquekey")
    private String uniqueKey;
    @Expose
    @SerializedName("companyid")
    private String companyId;
    @Expose
    @SerializedName("servicestandard")
    private String serviceStandard;
    @Expose
    @SerializedName("targetuniqueid")
    private String targetUniqueId;
    @Expose
    @SerializedName("categoryname")
    private String categoryName;
    @Expose
    @SerializedName("servicestandardtime")
    private String serviceStandardTime;
    @Expose
    @SerializedName("categoryid")
    private String categoryId;
    /**
     * This is the only numeric field. A missing timestamp stays 0, and a fractional JSON value
     * such as 1.5 makes Gson throw rather than truncate it to 1.
     */
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    @Expose
    @SerializedName("duedate")
    private String dueDate;
    @Expose
    @SerializedName("request")
    private String request;
    @Expose
    @SerializedName("serviceareaid")
    private String serviceAreaId;
    @Expose
    @SerializedName("companylocationid")
    private String companyLocationId;
    @Expose
    @SerializedName("priority")
    private String priority;
    @Expose
    @SerializedName("createduserid")
    private String createdUserId;
    @Expose
    @SerializedName("createddate")
    private String createdDate;
    @Expose
    @SerializedName("servicerequesttime")
    private String serviceRequestTime;
    @Expose
    @SerializedName("companylocationname")
    private String companyLocationName;
    @Expose
    @SerializedName("servicearea")
    private String serviceArea;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("servicestandardid")
    private String serviceStandardId;
    @Expose
    @SerializedName("createduserlastname")
    private String createdUserLastName;
    @Expose
    @SerializedName("createduserfirstname")
    private String createdUserFirstName;
    @Expose
    @SerializedName("servicestandardtimeunit")
    private String serviceStandardTimeUnit;
    @Expose
    @SerializedName("requestid")
    private String requestId;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("eventname")
    private String eventName;
    /**
     * Unlike most keys here, parkStatus, parkReason, notifyOtherAgents, nextBatchRequest and
     * SCR_Registered are not all lowercase. Gson matches names exactly, so a payload sending
     * parkstatus would leave this field null.
     */
    @Expose
    @SerializedName("parkStatus")
    private String parkStatus;
    @Expose
    @SerializedName("parkrequestid")
    private String parkRequestId;
    @Expose
    @SerializedName("chatid")
    private String chatId;
    @Expose
    @SerializedName("guestname")
    private String guestName;
    @Expose
    @SerializedName("metadata")
    private Metadata metadata;
    @Expose
    @SerializedName("parkReason")
    private String parkReason;
    @Expose
    @SerializedName("notifyOtherAgents")
    private String notifyOtherAgents;
    @Expose
    @SerializedName("userid")
    private String userId;
    @Expose
    @SerializedName("assigneduserid")
    private String assignedUserId;
    @Expose
    @SerializedName("SCR_Registered")
    private String scrRegistered;
    /**
     * This self-reference chains the requests: each element nests the next, and a null value ends
     * the chain. Gson follows it recursively, so a chain that loops back to an earlier request
     * would never finish serializing.
     */
    @Expose
    @SerializedName("nextBatchRequest")
    private BatchServiceRequest nextBatchRequest;

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotifyOtherAgents() {
        return notifyOtherAgents;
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

    public Metadata getMetadata() {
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
     * Returns the same categoryId field as getCategoryId, so the two getters always agree.
     */
    public String getCategoryIdRef() {
        return categoryId;
    }

    /**
     * Reads the same categoryName field as getCategoryName.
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
