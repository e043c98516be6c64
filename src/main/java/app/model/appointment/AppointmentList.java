/*
 * Gson model for the list wrapper inside AppointmentResponse; getData returns null when the data
 * key is missing.
 */
package app.model.appointment;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AppointmentList {
    @SerializedName(value = "data")
    private List<Appointment> data;
    public List<Appointment> getData() { return this.data; }

    @SerializedName(value = "statusCode")
    private int statusCode;
}
