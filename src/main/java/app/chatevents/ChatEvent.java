/*
 * Gson model of a chat event message. Every field is marked @Expose, so it is still read and
 * written when Gson is built to honour only exposed fields. Fields use boxed types such as Long,
 * Integer and Boolean, so a missing JSON key yields null instead of a zero or false default, and
 * getters can return null. Getters cover acceptance, assignment, category, location, request and
 * status details. The timestamp, firstname, lastname and username fields have no accessor.
 */
package app.chatevents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatEvent {

    /**
     * A boxed Long, unlike the primitive timestamp in ChatDetail and ParkedRequest, so an absent
     * key reads as null.
     */
    @Expose @SerializedName("timestamp") private Long timestamp;

    @Expose @SerializedName("categoryname") private String categoryName;
    @Expose @SerializedName("categoryid") private String categoryId;
    @Expose @SerializedName("servicecategoryid") private String serviceCategoryId;
    @Expose @SerializedName("servicecategory") private String serviceCategory;
    @Expose @SerializedName("servicestandard") private String serviceStandard;
    @Expose @SerializedName("servicestandardid") private String serviceStandardId;
    @Expose @SerializedName("servicestandardtime") private String serviceStandardTime;
    @Expose @SerializedName("servicestandardtimeunit") private String serviceStandardTimeUnit;

    @Expose @SerializedName("firstname") private String firstName;
    @Expose @SerializedName("lastname") private String lastName;
    @Expose @SerializedName("username") private String userName;
    @Expose @SerializedName("userid") private String userId;
    @Expose @SerializedName("createduserid") private String createdUserId;

    @Expose @SerializedName("subject") private String subject;
    @Expose @SerializedName("status") private String status;
    @Expose @SerializedName("requesttype") private String requestType;
    @Expose @SerializedName("customerchatid") private String customerChatId;

    @Expose @SerializedName("servicearea") private String serviceArea;
    @Expose @SerializedName("chatid") private String chatId;
    @Expose @SerializedName("serviceareaid") private String serviceAreaId;
    /**
     * Declared as Object so the JSON may send this id as a string or a number. Gson turns a JSON
     * number in an Object field into a Double, so callers must not assume a String.
     */
    @Expose @SerializedName("accepteduserid") private Object acceptedUserId;
    @Expose @SerializedName("accepteduserfirstname") private String acceptedUserFirstName;
    @Expose @SerializedName("accepteduserlastname") private String acceptedUserLastName;
    /**
     * This key is camelCase with a repeated User, unlike its lowercase neighbours, and the
     * annotation must match the JSON exactly.
     */
    @Expose @SerializedName("acceptedUserUserName") private String acceptedUserUserName;
    /**
     * Object-typed like acceptedUserId, and it has no getter, so it is carried but never read
     * through this class.
     */
    @Expose @SerializedName("accepttime") private Object acceptTime;
    @Expose @SerializedName("assignedfirstname") private String assignedFirstName;
    @Expose @SerializedName("assignedlastname") private String assignedLastName;
    @Expose @SerializedName("assignedtime") private String assignedTime;
    @Expose @SerializedName("assigneduserid") private String assignedUserId;
    @Expose @SerializedName("assignmenttype") private String assignmentType;
    /**
     * Holds the request id as an Integer, while ChatDetail and ParkedRequest keep the same key as
     * a String, so comparing across them needs a conversion.
     */
    @Expose @SerializedName("requestid") private Integer requestId;
    /**
     * A camelCase key, unlike the lowercase keys around it. A missing key leaves this Boolean
     * null.
     */
    @Expose @SerializedName("newRequest") private Boolean newRequest;
    @Expose @SerializedName("eventname") private String eventName;
    @Expose @SerializedName("createddate") private String createdDate;
    @Expose @SerializedName("companylocationid") private String companyLocationId;

    public String getAcceptedUserFirstName() {
        return acceptedUserFirstName;
    }

    public String getAcceptedUserLastName() {
        return acceptedUserLastName;
    }

    public Object getAcceptedUserId() {
        return acceptedUserId;
    }

    public String getAssignedFirstName() {
        return assignedFirstName;
    }

    public String getAssignedLastName() {
        return assignedLastName;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChatId() {
        return chatId;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Returns null when the key was absent, so unboxing the result directly in a condition throws
     * NullPointerException.
     */
    public Boolean getNewRequest() {
        return newRequest;
    }

    /**
     * Returns null when requestid is absent, so unboxing to int without a check throws
     * NullPointerException.
     */
    public Integer getRequestId() {
        return requestId;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }
}
