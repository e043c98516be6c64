package com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply to closing a request.
 */
public class CloseApiResponse implements Serializable {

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
