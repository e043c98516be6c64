package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the guest requests response: result.count and result.serviceRequest.
 */
public class GuestRequestsResponse implements Serializable {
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
