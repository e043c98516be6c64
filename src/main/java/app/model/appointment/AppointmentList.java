package app.model.appointment;

import java.util.List;

import qe.c_2;

/**
 * Inner level of AppointmentResponse. The entries themselves are in data.
 */
public class AppointmentList {
    @c_2(value = "data")
    private List<Appointment> data;
    public List<Appointment> getData() { return this.data; }

    @c_2(value = "statusCode")
    private int statusCode;
}
