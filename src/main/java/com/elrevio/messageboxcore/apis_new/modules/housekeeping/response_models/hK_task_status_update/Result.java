package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the housekeeping task status update response.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
