package com.elrevio.messageboxcore.api_keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The result of the scheduled-requests list: its rows under "scheduleRequest".
 */
public class ScheduledRequestResult implements Serializable {

    @Expose
    @SerializedName("scheduleRequest")
    private List<ScheduleRequest> scheduleRequest;

    public List<ScheduleRequest> getScheduleRequest() {
        return scheduleRequest;
    }
}
