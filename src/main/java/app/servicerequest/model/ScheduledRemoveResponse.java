/*
 * Mirrors a flat JSON record of a scheduled request. Gson fills each private field from its key,
 * all lowercase but one. Apart from toString, only requestId is exposed. Most fields are strings;
 * scheduled is a boolean, timestamp is a long, and two fields are typed Object, so their runtime
 * class depends on the JSON value received.
 */
package app.servicerequest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload sent when a scheduled request is removed. Its JSON keys are lowercase while the Java
 * names are camelCase, so the SerializedName value, not the field name, sets the wire key.
 */
public class ScheduledRemoveResponse {
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("createduserid")
    private String createdUserId;
    @SerializedName("subject")
    private String subject;
    /**
     * This is a primitive boolean, so an absent scheduled key reads as false and cannot be told
     * apart from an explicit false.
     */
    @SerializedName("scheduled")
    private boolean scheduled;
    @SerializedName("messageid")
    private String messageId;
    @SerializedName("userid")
    private String userId;
    @SerializedName("targetusername")
    private String targetUserName;
    @SerializedName("eventname")
    private String eventName;
    @SerializedName("servicestandard")
    private String serviceStandard;
    @SerializedName("targetuserid")
    private String targetUserId;
    @SerializedName("servicestandardtimeunit")
    private String serviceStandardTimeUnit;
    @SerializedName("assigneduserid")
    private String assignedUserId;
    @SerializedName("companyid")
    private String companyId;
    @SerializedName("companylocationid")
    private String companyLocationId;
    @SerializedName("assignedlastname")
    private String assignedLastName;
    @SerializedName("createdusergroupid")
    private String createdUserGroupId;
    @SerializedName("categoryid")
    private String categoryId;
    /**
     * A missing timestamp leaves 0, which toString prints as '0'.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("usergroupid")
    private String userGroupId;
    @SerializedName("usertype")
    private String userType;
    @SerializedName("assignedtime")
    private String assignedTime;
    @SerializedName("servicestandardid")
    private String serviceStandardId;
    @SerializedName("message")
    private String message;
    @SerializedName("chatmediatype")
    private String chatMediaType;
    /**
     * Because this is declared as Object, Gson picks the Java type from the JSON value. A number
     * such as 12 becomes the Double 12.0, a string stays a String, and an object becomes a map.
     * Code comparing it with an id must allow for each form.
     */
    @SerializedName("assignedcategoryid")
    private Object assignedCategoryId;
    @SerializedName("assignedfirstname")
    private String assignedFirstName;
    @SerializedName("servicecategory")
    private String serviceCategory;
    @SerializedName("sender")
    private String sender;
    @SerializedName("servicestandardtime")
    private String serviceStandardTime;
    @SerializedName("previousassignedbutlerid")
    private String previousAssignedButlerId;
    @SerializedName("requestid")
    private String requestId;
    @SerializedName("usergroup")
    private String userGroup;
    /**
     * Also typed Object, and the only camelCase key in this class. Gson matches it
     * case-sensitively, so a JSON key checklistusergroupid would be ignored and the field left
     * null.
     */
    @SerializedName("checklistUserGroupId")
    private Object checklistUserGroupId;
    @SerializedName("window")
    private String window;
    @SerializedName("username")
    private String userName;
    @SerializedName("status")
    private String status;

    /**
     * Returns null when the JSON had no requestid key.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * The labels are hand-written copies of the JSON keys, so a changed SerializedName must also
     * be changed here to keep the dump consistent.
     */
    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and string concatenation prints null as the text
        // null. A record without a request id therefore shows ",requestid = 'null'", and an
        // assignedcategoryid of 12 shows as '12.0'.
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
