package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.un_park_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the un-park response; callers read the status only.
 */
public class UnParkResponse implements Serializable {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
