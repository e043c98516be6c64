package app.model.appointment;

import qe.c_2;

/**
 * One appointment. Every value is kept as a String, including times and durationInMinutes, so
 * callers do any parsing themselves.
 */
public class Appointment {

    @c_2(value = "endTime")
    private String endTime;
    public String getEndTime() { return this.endTime; }

    @c_2(value = "resourceId")
    private String resourceId;
    public String getResourceId() { return this.resourceId; }

    @c_2(value = "durationInMinutes")
    private String durationInMinutes;

    @c_2(value = "startTime")
    private String startTime;
    public String getStartTime() { return this.startTime; }

    @c_2(value = "startTimeUtc")
    private String startTimeUtc;

    @c_2(value = "endTimeUtc")
    private String endTimeUtc;

    @c_2(value = "userId")
    private String userId;
    public String getUserId() { return this.userId; }

    @c_2(value = "username")
    private String username;

    /**
     * The annotation string differs from the field name here, so renaming the field does not
     * change that string.
     */
    @c_2(value = "userFname")
    private String userFirstName;
    public String getUserFirstName() { return this.userFirstName; }

    @c_2(value = "userMname")
    private String userMiddleName;

    @c_2(value = "userLname")
    private String userLastName;
    public String getUserLastName() { return this.userLastName; }

}
