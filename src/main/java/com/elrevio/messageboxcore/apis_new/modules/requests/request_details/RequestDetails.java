package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply with the details of one request.
 */
public class RequestDetails implements Serializable {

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
