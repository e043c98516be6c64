/*
 * Gson model for one appointment record; Gson fills each field from the JSON key in its
 * SerializedName and leaves it null when the key is absent. All values, times and duration
 * included, stay unparsed strings, and only some fields have getters.
 */
package app.model.appointment;

import com.google.gson.annotations.SerializedName;

public class Appointment {

    @SerializedName(value = "endTime")
    private String endTime;
    public String getEndTime() { return this.endTime; }

    @SerializedName(value = "resourceId")
    private String resourceId;
    public String getResourceId() { return this.resourceId; }

    @SerializedName(value = "durationInMinutes")
    private String durationInMinutes;

    @SerializedName(value = "startTime")
    private String startTime;
    public String getStartTime() { return this.startTime; }

    @SerializedName(value = "startTimeUtc")
    private String startTimeUtc;

    @SerializedName(value = "endTimeUtc")
    private String endTimeUtc;

    @SerializedName(value = "userId")
    private String userId;
    public String getUserId() { return this.userId; }

    @SerializedName(value = "username")
    private String username;

    /**
     * Some field names differ from their JSON keys, such as userFname here, so parsing depends on
     * the annotation value, not on the field name.
     */
    @SerializedName(value = "userFname")
    private String userFirstName;
    public String getUserFirstName() { return this.userFirstName; }

    @SerializedName(value = "userMname")
    private String userMiddleName;

    @SerializedName(value = "userLname")
    private String userLastName;
    public String getUserLastName() { return this.userLastName; }

}
