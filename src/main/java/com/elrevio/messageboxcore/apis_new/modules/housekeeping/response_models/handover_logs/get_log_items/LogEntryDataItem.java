package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One input item of a handover log entry, as the entry was posted (the section's form items with
 * the values typed in).
 */
public class LogEntryDataItem implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @SerializedName("valueRef")
    private String valueRef;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getValueRef() {
        return valueRef;
    }
}
