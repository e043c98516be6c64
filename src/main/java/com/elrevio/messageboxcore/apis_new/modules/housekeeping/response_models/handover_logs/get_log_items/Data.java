/*
 * Payload for the log-items lookup. The list under the logDates key is read as LogItemsList
 * entries whose rows are typed LogEntryDataItem objects, where the log-date model leaves its entry
 * data untyped.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {

    @SerializedName("logDates")
    private ArrayList<LogItemsList> logDates;

    @SerializedName("logId")
    private String logId;

    @SerializedName("logName")
    private String logName;

    public ArrayList<LogItemsList> getLogDates() {
        return logDates;
    }

    public String getLogId() {
        return logId;
    }

    public String getLogName() {
        return logName;
    }
}
