package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * One dated log entry; every field keeps the JSON value as text, so createdAt and date are not
 * parsed here.
 */
public class LogDatesItem implements Serializable{

    @c_2("createdAt")
    private String createdAt;

    @c_2("date")
    private String date;

    @c_2("entryId")
    private String entryId;

    /**
     * Entries are left untyped as Object, so callers must check each element before casting it.
     */
    @c_2("logEntryData")
    private List<Object> logEntryData;

    @c_2("userName")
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
