/*
 * One field definition of a handover log form, read by Gson from the formConfig array. Only value
 * has a setter, so callers can fill it in while key, label, type and valueRef stay as received.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class FormConfigItem implements Serializable {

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

    /**
     * Replaces the received value in place, so every holder of this same object, such as the
     * HandoverLog list it came from, sees the change.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValueRef() {
        return valueRef;
    }
}
