package app.chatevents;

import java.util.List;

import qe.c_2;

/**
 * Chat detail read from JSON with only the key annotation. Most values are kept for mapping, and
 * only three have getters.
 */
public class ChatDetail {

    @c_2("assignedfirstname") private String assignedFirstName;
    @c_2("customerchatid") private String customerChatId;
    /**
     * Object-typed fields such as this one hold whatever JSON shape arrives, so callers must check
     * the type before use.
     */
    @c_2("chatcopy") private  Object chatCopy;
    @c_2("accepteduserlastname") private String acceptedUserLastName;
    @c_2("checklists") private List<Object> checklists;
    @c_2("message") private String message;
    @c_2("requesttype") private String requestType;
    @c_2("companyid") private String companyId;
    @c_2("guestProfileId") private Object guestProfileId;
    @c_2("requestid") private String requestId;
    @c_2("priority") private String priority;
    @c_2("accepteduserfirstname") private String acceptedUserFirstName;
    @c_2("chatmediatype") private String chatMediaType;
    @c_2("status") private String status;
    @c_2("createddate") private String createddate;
    @c_2("assignedtime") private String assignedTime;
    @c_2("assigneduserid") private String assignedUserId;
    @c_2("servicestandardtimeunit") private String serviceStandardTimeUnit;
    @c_2("servicestandardtime") private String serviceStandardTime;
    @c_2("eventname") private String eventName;
    @c_2("assignedlastname") private String assignedLastName;
    @c_2("guestname") private Object guestName;
    @c_2("request") private String request;
    @c_2("createduserid") private String createduserId;
    @c_2("companylocationid") private String companyLocationId;
    @c_2("closedtime") private Object closedtime;
    @c_2("chatcategoryid") private String chatCategoryId;
    @c_2("chatid") private String chatId;
    @c_2("precategoryid") private Object preCategoryId;
    @c_2("accepttime") private String accepttime;
    @c_2("mode") private String mode;
    /**
     * Camel-case key, unlike the lowercase keys around it, so it must stay spelled exactly this
     * way.
     */
    @c_2("parkApprovalStatus") private String parkApprovalStatus;
    @c_2("categoryid") private String categoryid;
    @c_2("servicestandard") private String serviceStandard;
    @c_2("createdusergroupid") private String createdUserGroupId;
    @c_2("servicestandardid") private String serviceStandardId;
    @c_2("accepteduserid") private String acceptedUserId;
    @c_2("categoryname") private String categoryName;
    @c_2("chatcategory") private String chatCategory;
    @c_2("userid") private String userId;
    @c_2("subject") private String subject;
    @c_2("messageid") private String messageId;
    @c_2("servicecategory") private String serviceCategory;
    @c_2("completetime") private Object completetime;
    @c_2("servicearea") private String serviceArea;
    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @c_2("iscategorychange") private boolean isCategoryChange;
    @c_2("servicecategoryid") private String serviceCategoryId;
    @c_2("targetusergroupid") private String targetUserGroupId;
    @c_2("username") private String userName;
    @c_2("serviceareaid") private String serviceAreaId;
    /**
     * Primitive long, so a missing key leaves 0.
     */
    @c_2("timestamp") private long timestamp;

    /**
     * The no-argument constructor allows the fields to be filled by the JSON mapping.
     */
    public ChatDetail() {

    }

    public String getParkApprovalStatus() {
        return parkApprovalStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserId() {
        return userId;
    }
}
