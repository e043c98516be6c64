package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_delete_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the scheduled-request delete response; callers read the status only.
 */
public class ScheduledDeleteResponse implements Serializable {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
