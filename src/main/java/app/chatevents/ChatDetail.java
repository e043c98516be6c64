/*
 * Gson data model for one chat request record. Each private field is tied to its JSON key by
 * @SerializedName. Gson fills the fields by reflection after the empty constructor runs, so the
 * class has no setters. Callers can read only the park approval status, request id and user id
 * through getters. The remaining fields have no accessor in this class.
 */
package app.chatevents;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChatDetail {

    @SerializedName("assignedfirstname") private String assignedFirstName;
    @SerializedName("customerchatid") private String customerChatId;
    /**
     * Typed as Object so Gson accepts any JSON shape here, whether string, number, object or null.
     * Callers must check the runtime type before using the value.
     */
    @SerializedName("chatcopy") private  Object chatCopy;
    @SerializedName("accepteduserlastname") private String acceptedUserLastName;
    /**
     * Elements are untyped, so each checklist entry becomes whatever Gson builds for its JSON
     * shape, such as a map for a JSON object.
     */
    @SerializedName("checklists") private List<Object> checklists;
    @SerializedName("message") private String message;
    @SerializedName("requesttype") private String requestType;
    @SerializedName("companyid") private String companyId;
    /**
     * This key and parkApprovalStatus are camelCase, unlike most keys here. The annotation must
     * match the JSON key exactly, case included, or the field stays null.
     */
    @SerializedName("guestProfileId") private Object guestProfileId;
    /**
     * Kept as a String here, while ChatEvent declares the same requestid key as an Integer.
     */
    @SerializedName("requestid") private String requestId;
    @SerializedName("priority") private String priority;
    @SerializedName("accepteduserfirstname") private String acceptedUserFirstName;
    @SerializedName("chatmediatype") private String chatMediaType;
    @SerializedName("status") private String status;
    @SerializedName("createddate") private String createddate;
    @SerializedName("assignedtime") private String assignedTime;
    @SerializedName("assigneduserid") private String assignedUserId;
    @SerializedName("servicestandardtimeunit") private String serviceStandardTimeUnit;
    @SerializedName("servicestandardtime") private String serviceStandardTime;
    @SerializedName("eventname") private String eventName;
    @SerializedName("assignedlastname") private String assignedLastName;
    @SerializedName("guestname") private Object guestName;
    @SerializedName("request") private String request;
    @SerializedName("createduserid") private String createduserId;
    @SerializedName("companylocationid") private String companyLocationId;
    @SerializedName("closedtime") private Object closedtime;
    @SerializedName("chatcategoryid") private String chatCategoryId;
    @SerializedName("chatid") private String chatId;
    @SerializedName("precategoryid") private Object preCategoryId;
    @SerializedName("accepttime") private String accepttime;
    @SerializedName("mode") private String mode;
    @SerializedName("parkApprovalStatus") private String parkApprovalStatus;
    @SerializedName("categoryid") private String categoryid;
    @SerializedName("servicestandard") private String serviceStandard;
    @SerializedName("createdusergroupid") private String createdUserGroupId;
    @SerializedName("servicestandardid") private String serviceStandardId;
    @SerializedName("accepteduserid") private String acceptedUserId;
    @SerializedName("categoryname") private String categoryName;
    @SerializedName("chatcategory") private String chatCategory;
    @SerializedName("userid") private String userId;
    @SerializedName("subject") private String subject;
    @SerializedName("messageid") private String messageId;
    @SerializedName("servicecategory") private String serviceCategory;
    @SerializedName("completetime") private Object completetime;
    @SerializedName("servicearea") private String serviceArea;
    /**
     * Primitive, so an absent key leaves it false rather than null.
     */
    @SerializedName("iscategorychange") private boolean isCategoryChange;
    @SerializedName("servicecategoryid") private String serviceCategoryId;
    @SerializedName("targetusergroupid") private String targetUserGroupId;
    @SerializedName("username") private String userName;
    @SerializedName("serviceareaid") private String serviceAreaId;
    /**
     * Primitive long, so a missing timestamp key reads as 0 and looks the same as a real zero.
     */
    @SerializedName("timestamp") private long timestamp;

    /**
     * The no-argument constructor lets Gson create the instance before it fills the fields.
     */
    public ChatDetail() {

    }

    /**
     * Returns null when the parkApprovalStatus key was absent from the JSON.
     */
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
