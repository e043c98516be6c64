package app.model.appointment;

import qe.c_2;

/**
 * Outer wrapper. The appointment list sits one level down, in result.
 */
public class AppointmentResponse {
    @c_2(value = "result")
    private AppointmentList result;
    public AppointmentList getResult() { return this.result; }

    @c_2(value = "status")
    private String status;
    public String getStatus() { return this.status; }

    @c_2(value = "version")
    private String version;
}
