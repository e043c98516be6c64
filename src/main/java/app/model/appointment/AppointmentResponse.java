/*
 * Top-level Gson model for an appointments reply; the list sits at getResult().getData(), and
 * either step can be null if its key is absent.
 */
package app.model.appointment;

import com.google.gson.annotations.SerializedName;

public class AppointmentResponse {
    @SerializedName(value = "result")
    private AppointmentList result;
    public AppointmentList getResult() { return this.result; }

    @SerializedName(value = "status")
    private String status;
    public String getStatus() { return this.status; }

    @SerializedName(value = "version")
    private String version;
}
