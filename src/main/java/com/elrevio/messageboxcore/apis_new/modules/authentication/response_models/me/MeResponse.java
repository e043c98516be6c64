package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the current-user ("me") call.
 */
public class MeResponse implements Serializable {
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
