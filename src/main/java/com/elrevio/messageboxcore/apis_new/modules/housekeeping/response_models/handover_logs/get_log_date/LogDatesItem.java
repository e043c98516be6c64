/*
 * One dated log entry as Gson reads it; every field stays null when its key is missing from the
 * JSON.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LogDatesItem implements Serializable{

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("date")
    private String date;

    @SerializedName("entryId")
    private String entryId;

    /**
     * Typed as List<Object>, so Gson builds each element in its default form, such as maps for
     * JSON objects and Double for numbers, rather than as a model class.
     */
    @SerializedName("logEntryData")
    private List<Object> logEntryData;

    @SerializedName("userName")
    private String userName;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDate() {
        return date;
    }

    public String getEntryId() {
        return entryId;
    }

    public List<Object> getLogEntryData() {
        return logEntryData;
    }

    public String getUserName() {
        return userName;
    }
}
