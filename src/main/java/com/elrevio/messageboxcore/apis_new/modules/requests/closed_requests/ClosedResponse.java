package com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply listing closed requests.
 */
public class ClosedResponse implements Serializable {

    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
