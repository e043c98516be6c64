package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the handover log dates response: result.data.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
