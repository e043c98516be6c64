package app.chatevents;

import qe.a_2;
import qe.c_2;

/**
 * Chat event read from JSON. Every field carries both annotations, and the quoted keys must match
 * the payload exactly, including case.
 */
public class ChatEvent {

    /**
     * Boxed types such as Long, Integer and Boolean stay null when the key is absent.
     */
    @a_2 @c_2("timestamp") private Long timestamp;

    @a_2 @c_2("categoryname") private String categoryName;
    @a_2 @c_2("categoryid") private String categoryId;
    @a_2 @c_2("servicecategoryid") private String serviceCategoryId;
    @a_2 @c_2("servicecategory") private String serviceCategory;
    @a_2 @c_2("servicestandard") private String serviceStandard;
    @a_2 @c_2("servicestandardid") private String serviceStandardId;
    @a_2 @c_2("servicestandardtime") private String serviceStandardTime;
    @a_2 @c_2("servicestandardtimeunit") private String serviceStandardTimeUnit;

    @a_2 @c_2("firstname") private String firstName;
    @a_2 @c_2("lastname") private String lastName;
    @a_2 @c_2("username") private String userName;
    @a_2 @c_2("userid") private String userId;
    @a_2 @c_2("createduserid") private String createdUserId;

    @a_2 @c_2("subject") private String subject;
    @a_2 @c_2("status") private String status;
    @a_2 @c_2("requesttype") private String requestType;
    @a_2 @c_2("customerchatid") private String customerChatId;

    @a_2 @c_2("servicearea") private String serviceArea;
    @a_2 @c_2("chatid") private String chatId;
    @a_2 @c_2("serviceareaid") private String serviceAreaId;
    /**
     * Typed Object because this value's JSON type is not fixed here, so callers must check the
     * type before use.
     */
    @a_2 @c_2("accepteduserid") private Object acceptedUserId;
    @a_2 @c_2("accepteduserfirstname") private String acceptedUserFirstName;
    @a_2 @c_2("accepteduserlastname") private String acceptedUserLastName;
    /**
     * Unlike its all-lowercase neighbours, this key is camel-case, so renaming it to match them
     * would stop it from being read.
     */
    @a_2 @c_2("acceptedUserUserName") private String acceptedUserUserName;
    @a_2 @c_2("accepttime") private Object acceptTime;
    @a_2 @c_2("assignedfirstname") private String assignedFirstName;
    @a_2 @c_2("assignedlastname") private String assignedLastName;
    @a_2 @c_2("assignedtime") private String assignedTime;
    @a_2 @c_2("assigneduserid") private String assignedUserId;
    @a_2 @c_2("assignmenttype") private String assignmentType;
    /**
     * Read as Integer here, while ParkedRequest and ChatDetail read the same key as String.
     */
    @a_2 @c_2("requestid") private Integer requestId;
    @a_2 @c_2("newRequest") private Boolean newRequest;
    @a_2 @c_2("eventname") private String eventName;
    @a_2 @c_2("createddate") private String createdDate;
    @a_2 @c_2("companylocationid") private String companyLocationId;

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

    public Boolean getNewRequest() {
        return newRequest;
    }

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
