package com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply listing service requests page by page.
 */
public class AllRequestsResponse implements Serializable {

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
