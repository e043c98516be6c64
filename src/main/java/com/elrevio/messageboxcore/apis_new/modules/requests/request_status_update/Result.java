package com.elrevio.messageboxcore.apis_new.modules.requests.request_status_update;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request status update response: result.message tells what was done (e.g. "ACCEPTED_SUCCESSFULLY").
 */
public class Result implements Serializable {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
