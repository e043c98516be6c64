package com.elrevio.messageboxcore.apis_new.modules.requests.park_request;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply to parking a request.
 */
public class RequestParkResponse implements Serializable {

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
