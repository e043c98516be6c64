/*
 * Gson model of a parked service request. Every field is tagged @Expose, so it is kept when Gson
 * is built to honour only exposed fields. Most values, including ids, counts and times, are stored
 * as strings exactly as sent. The timestamp is a primitive long, and the next batch request is a
 * nested object that Gson builds as a BatchServiceRequest. Gson fills the fields by reflection
 * after the empty constructor. Getters expose park status, ids, category, location, due date,
 * service area, status and subject.
 */
package app.chatevents;

import app.servicerequest.model.BatchServiceRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParkedRequest {

    @Expose @SerializedName("batch") private String batch;
    /**
     * The count is kept as a String, so callers must parse it before any arithmetic and must
     * handle a non-numeric or null value.
     */
    @Expose @SerializedName("batchcount") private String batchCount;
    @Expose @SerializedName("uniquekey") private String uniqueKey;
    @Expose @SerializedName("companyid") private String companyId;
    @Expose @SerializedName("targetuniqueid") private String targetUniqueId;
    @Expose @SerializedName("categoryid") private String categoryId;
    @Expose @SerializedName("parkrequestid") private String parkRequestId;
    @Expose @SerializedName("categoryname") private String categoryName;
    @Expose @SerializedName("servicestandardtime") private String serviceStandardTime;
    @Expose @SerializedName("requestid") private String requestId;
    @Expose @SerializedName("chatid") private String chatId;
    @Expose @SerializedName("companylocationid") private String companyLocationId;
    @Expose @SerializedName("companylocationname") private String companyLocationName;
    /**
     * Primitive, so a missing timestamp key reads as 0.
     */
    @Expose @SerializedName("timestamp") private long timestamp;
    @Expose @SerializedName("duedate") private String dueDate;
    @Expose @SerializedName("request") private String request;
    @Expose @SerializedName("serviceareaid") private String serviceAreaId;
    @Expose @SerializedName("servicearea") private String serviceArea;
    @Expose @SerializedName("userid") private String userId;
    @Expose @SerializedName("status") private String status;
    @Expose @SerializedName("priority") private String priority;
    @Expose @SerializedName("subject") private String subject;
    @Expose @SerializedName("createduserid") private String createdUserId;
    @Expose @SerializedName("createddate") private String createdDate;

    @Expose @SerializedName("servicerequesttime") private String serviceRequestTime;
    @Expose @SerializedName("assigneduserid") private String assignedUserId;
    @Expose @SerializedName("servicestandard") private String serviceStandard;
    @Expose @SerializedName("servicestandardid") private String serviceStandardId;
    /**
     * This JSON key has its own uppercase-and-underscore casing, which the annotation must match
     * exactly. The field has no getter.
     */
    @Expose @SerializedName("SCR_Registered") private String scrRegistered;
    @Expose @SerializedName("requesttype") private String requestType;
    @Expose @SerializedName("servicestandardtimeunit") private String serviceStandardTimeUnit;
    @Expose @SerializedName("createduserfirstname") private String createdUserFirstName;
    @Expose @SerializedName("createduserlastname") private String createdUserLastName;

    @Expose @SerializedName("eventname") private String eventName;
    /**
     * These two keys are camelCase, unlike the lowercase keys above them.
     */
    @Expose @SerializedName("parkReason") private String parkReason;
    @Expose @SerializedName("parkStatus") private String parkStatus;

    /**
     * A nested JSON object mapped to BatchServiceRequest. It is null when the key is absent or
     * null, and this class has no getter for it.
     */
    @Expose @SerializedName("nextBatchRequest") private BatchServiceRequest nextBatchRequest;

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
