package app.servicerequest.model;

import qe.c_2;

/**
 * Payload sent when a scheduled request is removed. Its JSON keys are lowercase while the Java
 * names are camelCase, so the c_2 value, not the field name, sets the wire key.
 */
public class ScheduledRemoveResponse {
    @c_2("firstname")
    private String firstName;
    @c_2("createduserid")
    private String createdUserId;
    @c_2("subject")
    private String subject;
    /**
     * A boolean or long left out of the JSON reads as false or 0, so a missing value cannot be
     * told apart from a real one.
     */
    @c_2("scheduled")
    private boolean scheduled;
    @c_2("messageid")
    private String messageId;
    @c_2("userid")
    private String userId;
    @c_2("targetusername")
    private String targetUserName;
    @c_2("eventname")
    private String eventName;
    @c_2("servicestandard")
    private String serviceStandard;
    @c_2("targetuserid")
    private String targetUserId;
    @c_2("servicestandardtimeunit")
    private String serviceStandardTimeUnit;
    @c_2("assigneduserid")
    private String assignedUserId;
    @c_2("companyid")
    private String companyId;
    @c_2("companylocationid")
    private String companyLocationId;
    @c_2("assignedlastname")
    private String assignedLastName;
    @c_2("createdusergroupid")
    private String createdUserGroupId;
    @c_2("categoryid")
    private String categoryId;
    @c_2("timestamp")
    private long timestamp;
    @c_2("usergroupid")
    private String userGroupId;
    @c_2("usertype")
    private String userType;
    @c_2("assignedtime")
    private String assignedTime;
    @c_2("servicestandardid")
    private String serviceStandardId;
    @c_2("message")
    private String message;
    @c_2("chatmediatype")
    private String chatMediaType;
    /**
     * Kept as Object because the payload gives this value no fixed type; toString prints whatever
     * object was parsed.
     */
    @c_2("assignedcategoryid")
    private Object assignedCategoryId;
    @c_2("assignedfirstname")
    private String assignedFirstName;
    @c_2("servicecategory")
    private String serviceCategory;
    @c_2("sender")
    private String sender;
    @c_2("servicestandardtime")
    private String serviceStandardTime;
    @c_2("previousassignedbutlerid")
    private String previousAssignedButlerId;
    @c_2("requestid")
    private String requestId;
    @c_2("usergroup")
    private String userGroup;
    /**
     * Unlike its neighbours this key is camelCase, and must stay so to match the payload.
     */
    @c_2("checklistUserGroupId")
    private Object checklistUserGroupId;
    @c_2("window")
    private String window;
    @c_2("username")
    private String userName;
    @c_2("status")
    private String status;

    public String getRequestId() {
        return requestId;
    }

    /**
     * Every field is printed between single quotes, including the boolean and the long, and a null
     * prints as 'null'. The labels repeat the JSON keys, so keep them in step when a field is
     * added or renamed.
     */
    @Override
    public String toString() {
        return
                "ScheduledRemoveResponse{" +
                        "firstname = '" + firstName + '\'' +
                        ",createduserid = '" + createdUserId + '\'' +
                        ",subject = '" + subject + '\'' +
                        ",scheduled = '" + scheduled + '\'' +
                        ",messageid = '" + messageId + '\'' +
                        ",userid = '" + userId + '\'' +
                        ",targetusername = '" + targetUserName + '\'' +
                        ",eventname = '" + eventName + '\'' +
                        ",servicestandard = '" + serviceStandard + '\'' +
                        ",targetuserid = '" + targetUserId + '\'' +
                        ",servicestandardtimeunit = '" + serviceStandardTimeUnit + '\'' +
                        ",assigneduserid = '" + assignedUserId + '\'' +
                        ",companyid = '" + companyId + '\'' +
                        ",companylocationid = '" + companyLocationId + '\'' +
                        ",assignedlastname = '" + assignedLastName + '\'' +
                        ",createdusergroupid = '" + createdUserGroupId + '\'' +
                        ",categoryid = '" + categoryId + '\'' +
                        ",timestamp = '" + timestamp + '\'' +
                        ",usergroupid = '" + userGroupId + '\'' +
                        ",usertype = '" + userType + '\'' +
                        ",assignedtime = '" + assignedTime + '\'' +
                        ",servicestandardid = '" + serviceStandardId + '\'' +
                        ",message = '" + message + '\'' +
                        ",chatmediatype = '" + chatMediaType + '\'' +
                        ",assignedcategoryid = '" + assignedCategoryId + '\'' +
                        ",assignedfirstname = '" + assignedFirstName + '\'' +
                        ",servicecategory = '" + serviceCategory + '\'' +
                        ",sender = '" + sender + '\'' +
                        ",servicestandardtime = '" + serviceStandardTime + '\'' +
                        ",previousassignedbutlerid = '" + previousAssignedButlerId + '\'' +
                        ",requestid = '" + requestId + '\'' +
                        ",usergroup = '" + userGroup + '\'' +
                        ",checklistUserGroupId = '" + checklistUserGroupId + '\'' +
                        ",window = '" + window + '\'' +
                        ",username = '" + userName + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
