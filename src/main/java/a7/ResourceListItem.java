package a7;

import com.google.gson.annotations.SerializedName;

/**
 * One staff member assigned to a request as an additional resource, with the time span of the
 * assignment.
 */
public class ResourceListItem {

    @SerializedName("resourceId")
    private String resourceId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    public String getResourceId() {
        return resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
